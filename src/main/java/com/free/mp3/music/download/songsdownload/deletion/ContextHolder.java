/*
 * Holds one Context in a public final field, set once by the constructor.
 */
package com.free.mp3.music.download.songsdownload.deletion;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
