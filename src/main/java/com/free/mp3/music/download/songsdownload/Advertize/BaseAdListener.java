/*
 * Serves as a base for ad listeners: it keeps a Context and gives every callback an empty body,
 * marking a, c and d final so subclasses can override only b and onAdFailedToLoad.
 */
package com.free.mp3.music.download.songsdownload.Advertize;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class BaseAdListener extends AdListener {
    private Context context;

    public BaseAdListener(Context context){
        this.context = context;
    }

    @Override
    public final void a() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public final void c() {

    }

    @Override
    public final void d() {

    }

    @Override
    public void b() {

    }
}
