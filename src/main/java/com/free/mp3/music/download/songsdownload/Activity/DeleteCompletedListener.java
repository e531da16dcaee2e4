/*
 * Turns a finished delete dialog into a "DeleteBroadcastVideo" broadcast sent through the
 * fragment's activity, so each OutputFragment with a registered receiver reloads its list.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.content.Intent;

import com.free.mp3.music.download.songsdownload.dialogs.DeleteDialog;

final class DeleteCompletedListener implements DeleteDialog.OnCompleteListener {
    final OutputFragment fragment;

    DeleteCompletedListener(OutputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        Intent intent = new Intent("DeleteBroadcastVideo");
        fragment.activity.sendBroadcast(intent);
    }
}
