/*
 * Drives MainActivity's search through its SearchView and checks the result rows and the row
 * menu's share, mp3 download, video download and play actions. Every test starts from search(),
 * which waits until the list settles at the expected count and opens a row menu. Downloads are
 * then read back, in the order they were enqueued, from Robolectric's ShadowDownloadManager.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper lets start-up work finish before the query is submitted; the true
     * argument to setQuery submits it. The wait needs the refresh indicator off and exactly
     * results entries, so a wrong expected count is never met. With zero results no row menu is
     * opened.
     */
    private MainActivity search(String query, int results) throws Exception {
        grantStorage();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, true);
        RecyclerView list = activity.findViewById(R.id.audioRecyclerView);
        waitFor(() -> !activity.swipeRefreshLayout.isRefreshing() && activity.searchResults.size() == results);
        if (results > 0) {
            openRowMenu(list, results);
        }
        return activity;
    }


    @Test
    public void aQueryShowsTheMatchingVideosAndNoMatchSaysSo() throws Exception {
        MainActivity activity = search("quiet MORNING", 2);
        RecyclerView list = activity.findViewById(R.id.audioRecyclerView);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Morning Rain Piano", text(row, R.id.txtVideoName));
        // The view with id txtDurationSec is expected to show the text Quiet Keys, not a time.
        assertEquals("Quiet Keys", text(row, R.id.txtDurationSec));
        assertEquals("Acoustic Guitar Sunrise", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txtVideoName));

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("violin", true);
        // The second query runs on the same activity and must show the no-video layout and empty
        // the adapter, so the two earlier rows may not linger.
        waitFor(() -> activity.noVideoLayout.getVisibility() == View.VISIBLE);
        assertEquals("No video found.", activity.noVideoText.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Picks the menu item of the drum result and returns the text of the download dialog it opens.
     */
    private TextView downloadDialogOf(int item) throws Exception {
        search("drum", 1);
        chooseFromPopup(item);
        // The progress text is taken from whichever dialog is latest, so the chosen item must have
        // opened its dialog by the time chooseFromPopup returns.
        return ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress);
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
    }

    @Test
    public void theMenuSharesTheWatchLink() throws Exception {
        MainActivity activity = search("drum", 1);
        chooseFromPopup(R.id.op_menu_share);
        // The started activity is a chooser, and the share intent it wraps sits in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the prefix is fixed: the watch link for Cd8eF9gH0iJ followed by two newlines.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.youtube.com/watch?v=Cd8eF9gH0iJ\n\n"));
    }

    @Test
    public void downloadingAnMp3ShowsTheConversionThenEnqueuesTheFile() throws Exception {
        TextView progress = downloadDialogOf(R.id.op_menu_downloadmp3);
        assertEquals("Processing video...", progress.getText().toString());
        waitFor(() -> progress.getText().toString().equals("Download started. Check notification."));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(server.url() + "/files/Cd8eF9gH0iJ.mp3", request.getUri().toString());
        assertEquals("Drum Practice Loop (Live)", request.getTitle());
        assertEquals("Beat Lab", request.getDescription());
        // Worked name: the title Drum Practice Loop (Live) stays as the request title, but the
        // file drops the parentheses, giving Drum Practice Loop Live.mp3 in
        // Download/Mp3MusicDownload/Mp3.
        assertEquals(new File(storage("Download/Mp3MusicDownload/Mp3"), "Drum Practice Loop Live.mp3"),
                new File(request.getDestination().getPath()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadingAVideoGoesThroughItsPageAndEnqueuesThePagesDownload() throws Exception {
        TextView progress = downloadDialogOf(R.id.op_menu_downloadvideo);
        // Idling runs posted UI work, so the dialog has switched to its clickable link text.
        ShadowLooper.idleMainLooper();
        assertEquals("Click Here to download", progress.getText().toString());
        progress.performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.downloadWebView);
        assertEquals("https://y-api.org/button/?v=Cd8eF9gH0iJ&f=mp4&fc=", shadowOf(page).getLastLoadedUrl());

        // The test plays the WebView's part by calling its DownloadListener with a served mp4 URL.
        // The app must enqueue it as Drum Practice Loop Live.mp4 in the Video folder, named the
        // same way as the mp3.
        shadowOf(page).getDownloadListener().onDownloadStart(server.url() + "/files/Cd8eF9gH0iJ.mp4", "", "", "video/mp4", 1);
        assertEquals(new File(storage("Download/Mp3MusicDownload/Video"), "Drum Practice Loop Live.mp4"),
                new File(shadowOf(downloads().getRequest(0)).getDestination().getPath()));
    }

    @Test
    public void playAsOffersMp3AndVideoAndPlaysTheConvertedLink() throws Exception {
        MainActivity activity = search("drum", 1);
        chooseFromPopup(R.id.op_menu_play);
        AlertDialog playAs = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play as", shadowOf(playAs).getTitle().toString());
        playAs.getListView().performItemClick(null, 0, 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(server.url() + "/files/Cd8eF9gH0iJ.mp3", player.getDataString());
        assertEquals("audio/*", player.getType());
        assertEquals(0, downloads().getRequestCount());
    }
}
