package com.free.mp3.music.download.songsdownload;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the screen size measured by the main screens and keeps the saved ads lists, the granted
 * folder tree URI and the rated flag in SharedPreferences.
 */
public class AppController extends Application {
    public static int screenHeight;
    public static int screenWidth;
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    private static SharedPreferences preferences() {
        return instance.getSharedPreferences("AppController", Context.MODE_PRIVATE);
    }

    /**
     * "" when no list has been saved.
     */
    public static String getFirstAdsJson() {
        return preferences().getString("firstAdsJson", "");
    }

    public static void saveFirstAdsJson(String json) {
        preferences().edit().putString("firstAdsJson", json).apply();
    }

    public static String getSecondAdsJson() {
        return preferences().getString("secondAdsJson", "");
    }

    public static void saveSecondAdsJson(String json) {
        preferences().edit().putString("secondAdsJson", json).apply();
    }

    /**
     * null when no folder tree has been granted.
     */
    public static String getTreeUri() {
        return preferences().getString("treeUri", null);
    }

    public static void setTreeUri(String uri) {
        preferences().edit().putString("treeUri", uri).apply();
    }

    public static boolean isAppRated() {
        return preferences().getBoolean("appRated", false);
    }

    public static void setAppRated() {
        preferences().edit().putBoolean("appRated", true).apply();
    }
}
