package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;

import java.util.ArrayList;

/**
 * What the home screen shares: the links and promoted-app lists from the app-list server, the
 * network check and the saved preferences.
 */
public class Globals {
    public static String accountLink, privacyPolicy;
    public static ArrayList<AppList> exitAppList = new ArrayList<>(), splashAppList = new ArrayList<>();
    private static final Globals instance = new Globals();
    private static Context context;

    /** The one instance; it keeps the application context for getContext(). */
    public static Globals getInstance(Context c) {
        context = c.getApplicationContext();
        return instance;
    }

    /** The application context last given to getInstance. */
    public static Context getContext() {
        return context;
    }

    public static boolean CheckNet(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPrefString(Context c, String key) {
        return PreferenceManager.getDefaultSharedPreferences(c).getString(key, "");
    }

    public static void setPrefString(Context c, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, value).apply();
    }
}
