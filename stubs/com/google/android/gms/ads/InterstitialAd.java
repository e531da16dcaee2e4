// Stand-in for the ad service's SDK (not served): an interstitial that is never loaded, so it is
// never shown. Field a holds its state under the names the app calls: a() loaded, c() show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final State a = new State();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public static final class State {
        public boolean a() {
            return false;
        }

        public void c() {
        }
    }
}
