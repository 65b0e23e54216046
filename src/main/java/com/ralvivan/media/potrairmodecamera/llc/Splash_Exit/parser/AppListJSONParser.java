// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.parser;

import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;
import java.util.ArrayList;
import org.json.JSONArray;

public class AppListJSONParser {
    public interface AppListListener { void OnAppListReceived(ArrayList<AppList> arlApps, boolean isExit); }
    public void SelectAllApps(AppListListener l, String path, boolean isExit) { }
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray a) { return null; }
}
