/*
 * Plain data holder for one promoted app: its package name, display name, icon and description,
 * all kept as strings with a getter and a setter each. The fields have no access modifier, so
 * classes in the Model package can also set them directly.
 */
package com.free.mp3.music.download.songsdownload.Model;

public class AdsModel {
    String packageName;
    String appName;
    String appIcon;
    String appDescription;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }
}
