// Stand-in for the ad service's SDK (not served): the ad callbacks, under the names the app calls
// (a closed, b loaded, c opened, d left the app). None is ever called, since no ad is served.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
