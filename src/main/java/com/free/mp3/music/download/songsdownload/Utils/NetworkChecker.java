package com.free.mp3.music.download.songsdownload.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Checks the network connection and the storage permission for one activity.
 */
public final class NetworkChecker {
    private final Activity activity;

    public NetworkChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the active network is connected; otherwise a toast says so.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        Toast.makeText(activity, "No internet connection.", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * True when storage may be written; otherwise the permission is asked for with request 102.
     */
    public boolean checkPermission() {
        if (hasPermission()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        return false;
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
