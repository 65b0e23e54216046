// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Global;

import android.content.Context;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;
import java.util.ArrayList;

public class Globals {
    public static String accountLink, privacyPolicy;
    public static ArrayList<AppList> exitAppList = new ArrayList<>(), splashAppList = new ArrayList<>();
    public static Globals getInstance(Context c) { return null; }
    public static boolean CheckNet(Context c) { return false; }
    public static String getPrefString(Context c, String key) { return null; }
}
