/*
 * Forwards a swipe-to-refresh gesture to the owning OutputFragment's loadVideos, which lists again
 * when its permission check passes.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class OutputFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final OutputFragment fragment;

    OutputFragmentRefreshListener(OutputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.loadVideos();
    }
}
