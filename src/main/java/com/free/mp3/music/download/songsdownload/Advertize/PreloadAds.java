/*
 * Handles ad display for a screen: a rate dialog shown by chance, interstitials loaded on about
 * one call in three behind a loading dialog, a shared preloaded interstitial, and banner
 * visibility. The dialog is built once in the constructor and reused by DialogAdListener and its
 * DismissDialogTask, which show it, wait 2000 ms, then call c() on the ad and dismiss it. The
 * preloaded interstitial is static, so every PreloadAds instance shares it, and it is created with
 * the Context of whichever instance first calls preloadAd.
 */
package com.free.mp3.music.download.songsdownload.Advertize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.dialogs.RateAppDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public final class PreloadAds {

    /**
     * Shared by all instances; preloadAd creates it on first use.
     */
    public static InterstitialAd interstitialAd;
    private final RateAppDialog adHelper;
    private Context context;
    Dialog dialog;

    public PreloadAds(Context context){
        this.context = context;

        adHelper = new RateAppDialog(this.context);

        dialog = new Dialog(this.context);
        // Not cancelable, so back presses can't close it; only DismissDialogTask or
        // onAdFailedToLoad dismiss it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_preload_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    /**
     * nextInt(num) picks 0 to num-1 and the rate dialog shows when it picks 1, so num 4 gives a
     * one-in-four chance, while num 1 always shows it. A num of zero or less makes nextInt throw
     * IllegalArgumentException before any check.
     */
    public final void showAdWithChance(int num){
        int random = new Random().nextInt(num);
        if(num == 1){
            adHelper.showRateDialog();
        }else {
            if(random == 1){
                adHelper.showRateDialog();
            }
        }
    }

    public final void loadRandomInterstitial() {
        // Only the value 1 out of 0..2 loads an ad; each load uses a new InterstitialAd with its
        // own DialogAdListener.
        int rand = new Random().nextInt(3);
        Log.d("Advert random", "Ads num :- " + rand);
        if(rand == 1){
            try {
                InterstitialAd ad = new InterstitialAd(context);
                ad.setAdUnitId(context.getResources().getString(R.string.InterstitialAdID));
                ad.loadAd(new AdRequest.Builder().build());
                ad.setAdListener(new DialogAdListener(this, context, ad));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void showPreloadedAd()
    {
        // When the shared ad is null or a.a() is false nothing is shown, but preloadAd still runs,
        // so the first call creates and loads the ad for a later one.
        if (interstitialAd != null)
        {
            if (interstitialAd.a.a())
            {
                Log.d("LoadAds", "Show Pre Load Ad");
                interstitialAd.a.c();
            }
        }
        preloadAd();
    }
    public final void loadBanner(final AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
        // The view stays hidden until the listener's b() makes it visible; c() and
        // onAdFailedToLoad just defer to the superclass.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public final void c() {
                super.c();
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public final void b() {
                super.b();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
    public final void preloadAd() {
        if (interstitialAd == null)
        {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.InterstitialAdID));
        }
        // loadAd runs on every call, even for an existing ad, and the listener is replaced each
        // time.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new PreloadAdListener(this, context));
    }

    final class DialogAdListener extends BaseAdListener {
        final InterstitialAd ad;
        /**
         * Always true from the constructor, so the branch without the dialog is taken only when
         * dialog is null.
         */
        final boolean showDialog;
        final PreloadAds preloadAds;

        DialogAdListener(PreloadAds preloadAds, Context context, InterstitialAd ad) {
            super(context);
            this.preloadAds = preloadAds;
            this.ad = ad;
            this.showDialog = true;
        }

        @Override
        public final void b() {
            super.b();
            // Nothing happens unless a.a() returns true; otherwise the dialog is shown and a
            // DismissDialogTask is posted 2000 ms later on the current thread's Looper.
            if (this.ad.a.a()) {
                if (this.preloadAds.dialog != null && this.showDialog) {
                    // Show the loading dialog first, the ad follows after a short delay
                    try {
                        // Showing is guarded and exceptions are ignored, so the delayed task is
                        // still posted even if the dialog fails to show.
                        if (!this.preloadAds.dialog.isShowing()) {
                            this.preloadAds.dialog.show();
                        }
                    } catch (Exception ignored) {

                    }

                    (new Handler()).postDelayed(new DismissDialogTask(this), 2000L);
                } else {
                    // Reached only with no dialog: c() is called at once, with no delay.
                    this.ad.a.c();
                }
            }

        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            try {
                // Dismisses only if showing, so a failure after no show has no effect.
                if (this.preloadAds.dialog != null && this.showDialog && this.preloadAds.dialog.isShowing()) {
                    this.preloadAds.dialog.dismiss();
                }
            } catch (Exception ignored) {
            }

        }

        final class DismissDialogTask implements Runnable {
            final DialogAdListener dialogListener;

            DismissDialogTask(DialogAdListener dialogListener) {
                this.dialogListener = dialogListener;
            }

            @Override
            public final void run() {
                // c() on the ad runs before the dialog closes; the dismiss is guarded and ignores
                // exceptions.
                this.dialogListener.ad.a.c();

                try {
                    if (this.dialogListener.preloadAds.dialog != null && this.dialogListener.showDialog && this.dialogListener.preloadAds.dialog.isShowing()) {
                        this.dialogListener.preloadAds.dialog.dismiss();
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Only logs load results; the preloaded ad is shown later by showPreloadedAd.
     */
    final class PreloadAdListener extends BaseAdListener {
        final PreloadAds preloadAds;

        PreloadAdListener(PreloadAds preloadAds, Context context) {
            super(context);
            this.preloadAds = preloadAds;
        }

        @Override
        public final void b() {
            super.b();
            Log.d("LoadAds", "Pre Load Ad Completed");
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d("LoadAds", "onAdFailedToLoad: " + errorCode);
        }
    }
}
