package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal;

/** One promoted app of the app-list server. */
public class AppList {
    private final String name, icon, packageName;

    public AppList(String name, String icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    /** The icon's url. */
    public String getIcon() {
        return icon;
    }

    /** The package whose store page a tap opens. */
    public String getPackageName() {
        return packageName;
    }
}
