/*
 * Starts loading an interstitial ad, shows the app version and moves on to MainActivity once
 * NetworkChecker reports that its permission is held. If the permission is already there, the move
 * happens after a short delay. Otherwise the screen waits for a granted result with request code
 * 102. Both paths finish the splash so back doesn't return to it.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.Advertize.InterstitialAds;
import com.free.mp3.music.download.songsdownload.MainActivity;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.NetworkChecker;

public class SplashActivity extends AppCompatActivity {

    private NetworkChecker permissionHelper;
    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new InterstitialAds(this);
        InterstitialAds.loadInterstitialAd();

        permissionHelper = new NetworkChecker(this);
        versionText = findViewById(R.id.txt_app_version);


        // If the version lookup fails, the label is hidden.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version " + versionName);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }

        if (permissionHelper.checkPermission()) {
            // Waits 500 ms before opening MainActivity, then finishes so the splash leaves the
            // back stack.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 500L);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // grantResults is checked for null and length before its first entry is read. A
                // denial leaves the user on the splash screen.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
