/*
 * Keeps one interstitial ad and its Context in static fields so any class can load or show it
 * without holding an instance. The constructor must run first because it sets both statics, and
 * each later construction replaces them. loadInterstitialAd sets the unit id, loads the ad and
 * installs a listener whose a() loads it again; showInterstitialAd calls a.c() on the ad only when
 * a.a() returns true.
 */
package com.free.mp3.music.download.songsdownload.Advertize;

import android.annotation.SuppressLint;
import android.content.Context;

import com.free.mp3.music.download.songsdownload.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

@SuppressLint("StaticFieldLeak")
public final class InterstitialAds {
    public static Context context;
    public static InterstitialAd interstitialAd;

    public InterstitialAds(Context context) {
        InterstitialAds.context = context;
        interstitialAd = new InterstitialAd(context);
    }

    public static void loadInterstitialAd() {
        // Without an earlier constructor call interstitialAd is null; the resulting exception is
        // caught and only printed.
        try {
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.InterstitialAdID));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void a() {
                    // Load the next ad right away
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInterstitialAd() {
        new Random().nextInt(1);

        try {
            // A null ad or a false a.a() makes this call do nothing.
            if (interstitialAd != null) {
                if (interstitialAd.a.a()) {
                    interstitialAd.a.c();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
