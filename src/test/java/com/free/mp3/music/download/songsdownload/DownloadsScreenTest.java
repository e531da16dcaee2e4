/*
 * Checks the downloads screen, OutputActivity, whose tabs are fragments that each hold a title and
 * a list. open grants storage before the screen starts, and tab finds a tab's list by its title
 * text. Each test seeds media, opens the screen and then acts on list rows through a row click or
 * the row's popup menu. Started intents are read from the activity shadow; where they are wrapped,
 * the real intent is taken from EXTRA_INTENT.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.Activity.OutputActivity;
import com.free.mp3.music.download.songsdownload.AudioCutter.RingdroidEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsScreenTest extends AppTest {

    private OutputActivity open() throws Exception {
        grantStorage();
        return Robolectric.setupActivity(OutputActivity.class);
    }

    /**
     * Fails the test, naming the wanted title, instead of returning null when no fragment's title
     * matches.
     */
    private static RecyclerView tab(OutputActivity activity, String title) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (((TextView) fragment.getView().findViewById(R.id.FragmentTitle)).getText().equals(title)) {
                return fragment.getView().findViewById(R.id.outputRecyclerView);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void theTabsListTheDownloadedSongsAndVideosAndARowOpensItsFile() throws Exception {
        // Only the two files under the Mp3MusicDownload folders count; other.mp3 in Music must
        // stay out of both tabs.
        addMedia(storage("Mp3MusicDownload/Mp3/song.mp3"), false, 200000);
        addMedia(storage("Mp3MusicDownload/Video/clip.mp4"), true, 60000);
        addMedia(storage("Music/other.mp3"), false, 200000);
        OutputActivity activity = open();
        RecyclerView songs = tab(activity, "Mp3 songs");
        RecyclerView videos = tab(activity, "Videos");
        // The lists fill asynchronously, so the counts are polled until both match instead of
        // being read once.
        waitFor(() -> songs.getAdapter().getItemCount() == 1 && videos.getAdapter().getItemCount() == 1);

        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts a wrapping intent, and its EXTRA_INTENT carries the view intent for the
        // file.
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertEquals(FILES + "Mp3MusicDownload/Video/clip.mp4", open.getData().toString());
    }

    @Test
    public void theMenuPlaysSharesAndOpensTheCutter() throws Exception {
        addMedia(storage("Mp3MusicDownload/Mp3/song.mp3"), false, 200000);
        OutputActivity activity = open();
        RecyclerView songs = tab(activity, "Mp3 songs");
        // With one song, row argument 1 opens that song's menu; the menu is reopened before each
        // later choice.
        openRowMenu(songs, 1);
        chooseFromPopup(R.id.op_menu_play);
        Intent play = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", play.getType());

        openRowMenu(songs, 1);
        chooseFromPopup(R.id.op_menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Uri.parse(FILES + "Mp3MusicDownload/Mp3/song.mp3"), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        openRowMenu(songs, 1);
        chooseFromPopup(R.id.op_menu_property);
        // The cut entry starts the cutter for a result with request code 100, the same code
        // FileListsTest feeds to the audio list to make it reload.
        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, cut.requestCode);
        assertEquals(RingdroidEditActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertTrue(cut.intent.getStringExtra("filePath").endsWith("Mp3MusicDownload/Mp3/song.mp3"));
    }

    @Test
    public void deletingAfterTheConfirmationRemovesTheFileAndItsRowAndReloadsTheList() throws Exception {
        File song = addMedia(storage("Mp3MusicDownload/Mp3/song.mp3"), false, 200000);
        addMedia(storage("Mp3MusicDownload/Mp3/kept.mp3"), false, 200000);
        OutputActivity activity = open();
        RecyclerView songs = tab(activity, "Mp3 songs");
        // Row 2 must be song.mp3 here, because the checks below require song.mp3 to be gone and
        // one media row to be left.
        openRowMenu(songs, 2);
        chooseFromPopup(R.id.op_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        // A progress dialog must still be showing right after the confirming click, so the delete
        // finishes after the click returns.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Once the list drops to one row, the file, its media row and the progress dialog must all
        // be gone.
        waitFor(() -> songs.getAdapter().getItemCount() == 1);
        assertFalse(song.exists());
        assertEquals(1, mediaRows());
        assertFalse(progress.isShowing());
    }
}
