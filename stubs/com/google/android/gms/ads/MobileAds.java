// Stand-in for the ad service's SDK (not served): it lets the app's ad code run and serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
