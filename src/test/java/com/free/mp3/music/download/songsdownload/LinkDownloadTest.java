/*
 * Covers how the link download screen turns a typed or shared YouTube link into a download page.
 * Both paths end in the "Download as" dialog. videoPageOfDownloadAs picks the dialog's second
 * item, presses the download dialog's progress text and returns the address its WebView loaded.
 * That lets each test check which video id reached the page. Text without a YouTube link gets a
 * toast instead.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LinkDownloadTest extends AppTest {

    private static YtDownloadActivity open(Intent intent) {
        grantStorage();
        YtDownloadActivity activity = Robolectric.buildActivity(YtDownloadActivity.class, intent).setup().get();
        // Idles so that work posted during startup, such as handling a shared text, runs before
        // the test looks for dialogs.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent shared(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * Picks "Download Video" in the "Download as" dialog and returns the page its link opens.
     */
    private static String videoPageOfDownloadAs() {
        AlertDialog downloadAs = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download as", shadowOf(downloadAs).getTitle().toString());
        // Position 1 is the second list item, "Download Video".
        downloadAs.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.txt_progress).performClick();
        return shadowOf((WebView) download.findViewById(R.id.downloadWebView)).getLastLoadedUrl();
    }

    @Test
    public void youtubeLinksReachDownloadAsWithTheirIdAndOtherTextIsRefused() {
        YtDownloadActivity activity = open(new Intent());
        SearchView field = activity.findViewById(R.id.search_view);
        field.setQuery("https://www.youtube.com/watch?v=Lm2nOp4qRsT&t=5", true);
        // The id comes from the v parameter, and the t parameter is dropped; f=mp4 follows from
        // choosing video.
        assertEquals("https://y-api.org/button/?v=Lm2nOp4qRsT&f=mp4&fc=", videoPageOfDownloadAs());

        field.setQuery("https://example.com/song", true);
        assertEquals("This is not a YouTube link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedTextIsHandledAtTheStart() {
        // The link comes after other words and uses the short share form, yet the id is still
        // found.
        open(shared("Listen: https://youtu.be/uV5wXy6zA7b"));
        assertEquals("https://y-api.org/button/?v=uV5wXy6zA7b&f=mp4&fc=", videoPageOfDownloadAs());

        YtDownloadActivity other = open(shared("just some words"));
        assertEquals("This is not a YouTube link.", ShadowToast.getTextOfLatestToast());
        // A share with no link shows the toast and also closes the screen.
        assertTrue(other.isFinishing());
    }
}
