package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvivan.media.potrairmodecamera.llc.R;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Global.Globals;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Fetches the promoted-app lists from the app-list server, whose base url is R.string.home_applist_url. */
public class AppListJSONParser {
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> arlApps, boolean isExit);
    }

    /**
     * Fetches base url + path off the main thread and answers on the main thread with the apps of
     * the response's "data", or null on any failure. A good response also sets the links in
     * Globals, and the splash one is kept under "splash_json" for when the network is down.
     */
    public void SelectAllApps(final AppListListener listener, String path, final boolean isExit) {
        final Context context = Globals.getContext();
        final String url = context.getString(R.string.home_applist_url) + path;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    body = out.toString("UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String response = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnAppListReceived(parse(context, response, isExit), isExit);
                    }
                });
            }
        }).start();
    }

    private ArrayList<AppList> parse(Context context, String response, boolean isExit) {
        if (response == null) return null;
        try {
            JSONObject json = new JSONObject(response);
            ArrayList<AppList> apps = SetAppListPropertiesFromJSONArray(json.getJSONArray("data"));
            Globals.accountLink = json.getString("ac_link");
            Globals.privacyPolicy = json.getString("privacy_link");
            if (!isExit) Globals.setPrefString(context, "splash_json", response);
            return apps;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray array) throws JSONException {
        ArrayList<AppList> apps = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            apps.add(new AppList(app.getString("app_name"), app.getString("app_icon"), app.getString("package_name")));
        }
        return apps;
    }
}
