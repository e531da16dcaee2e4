/*
 * Exercises the audio picker, AudioCutterFileSelectActivity, and the SD card folder grant that the
 * audio picker, the video picker and the main screen all store. The audio list is opened with
 * storage granted, and the seeded media decide which rows appear. A row leads to the cutter either
 * through a click or through its popup menu. Deleting a file on a removable volume first asks for
 * a document tree. A result with request code 3 on any of the three screens stores the tree in
 * AppController and persists its permission.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.free.mp3.music.download.songsdownload.Activity.AudioCutterFileSelectActivity;
import com.free.mp3.music.download.songsdownload.Activity.VideoSelectActivity;
import com.free.mp3.music.download.songsdownload.AudioCutter.RingdroidEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileListsTest extends AppTest {

    private static AudioCutterFileSelectActivity openAudioList() {
        grantStorage();
        return Robolectric.setupActivity(AudioCutterFileSelectActivity.class);
    }

    @Test
    public void theAudioListShowsAudioLongerThanThreeSecondsAndARowOpensTheCutter() throws Exception {
        // The third argument separates the rows: 10000 for long.mp3 against 2000 for short.mp3,
        // and clip.mp4 is a video. So at first the list holds only long.mp3.
        File song = addMedia(storage("Music/long.mp3"), false, 10000);
        addMedia(storage("Music/short.mp3"), false, 2000);
        addMedia(storage("Movies/clip.mp4"), true, 10000);
        AudioCutterFileSelectActivity activity = openAudioList();
        RecyclerView list = activity.findViewById(R.id.audioRecyclerView);
        openRowMenu(list, 1);
        // A plain row click, not the menu, starts the cutter directly with the file path as an
        // extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent cutter = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), cutter.getComponent().getClassName());
        assertEquals(song.getPath(), cutter.getStringExtra("filePath"));

        // new.mp3 is added after the list has loaded, so it can appear only through a reload.
        addMedia(storage("Music/new.mp3"), false, 5000);
        // Request 100 with result 101 matches the cutter: it is started for a result with 100 and
        // finishes with 101, as AudioCutterTest checks. The list must reload to hold long.mp3 and
        // new.mp3.
        activity.onActivityResult(100, 101, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theAudioMenuPlaysSharesLaunchesTheCutterAndDeletes() throws Exception {
        addMedia(storage("Music/long.mp3"), false, 10000);
        AudioCutterFileSelectActivity activity = openAudioList();
        RecyclerView list = activity.findViewById(R.id.audioRecyclerView);
        openRowMenu(list, 1);
        chooseFromPopup(R.id.op_menu_play);
        // Unlike share, play starts its view intent directly, without a wrapper.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());

        openRowMenu(list, 1);
        chooseFromPopup(R.id.op_menu_share);
        assertEquals(Uri.parse(FILES + "Music/long.mp3"),
                shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        openRowMenu(list, 1);
        // This entry and the property entry both open the cutter; only the property entry starts
        // it for a result.
        chooseFromPopup(R.id.op_menu_cutvideo);
        assertEquals(RingdroidEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        openRowMenu(list, 1);
        chooseFromPopup(R.id.op_menu_property);
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, launched.requestCode);
        assertEquals(RingdroidEditActivity.class.getName(), launched.intent.getComponent().getClassName());

        openRowMenu(list, 1);
        chooseFromPopup(R.id.op_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Idling lets the removed row's view leave the RecyclerView before the children are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
        // An emptied list must show the no-file layout, and no media row may remain.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(0, mediaRows());
    }

    @Test
    public void deletingOnAnSdCardAsksForItsFolderAndTheScreensKeepTheGrantedTree() throws Exception {
        File card = storage("card");
        // Registers a mounted removable volume rooted at the card folder, so files under it sit on
        // an SD card.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "SD card", Process.myUserHandle(), "mounted").setIsRemovable(true).build());
        File song = addMedia(new File(card, "Music/song.mp3"), false, 10000);
        AudioCutterFileSelectActivity activity = openAudioList();
        openRowMenu(activity.findViewById(R.id.audioRecyclerView), 1);
        chooseFromPopup(R.id.op_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        // Here the confirmation deletes nothing; it shows a toast and a dialog whose positive
        // button asks for a tree.
        assertEquals("Please give a permission for file operation", ShadowToast.getTextOfLatestToast());
        MaterialDialog access = (MaterialDialog) ShadowDialog.getLatestDialog();
        access.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, ask.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.getAction());
        // The file stays until a tree is granted.
        assertTrue(song.exists());

        grantStorage();
        Activity[] screens = {activity, Robolectric.buildActivity(VideoSelectActivity.class,
                new Intent().putExtra("activityFlag", "VideoCutter")).setup().get(),
                Robolectric.setupActivity(MainActivity.class)};
        for (int i = 0; i < screens.length; i++) {
            // Each screen gets its own tree, so the stored value shows that this screen's result
            // was handled.
            Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/CARD-" + i + "%3A");
            // The result carries read and write grants along with the tree.
            shadowOf(screens[i]).callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(tree)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            assertEquals(tree.toString(), AppController.getTreeUri());
            List<UriPermission> kept = activity.getContentResolver().getPersistedUriPermissions();
            // Persisted grants build up across the screens, and the last one must be this screen's
            // tree.
            assertEquals(tree, kept.get(kept.size() - 1).getUri());
        }
        // A cancelled result must leave the last stored tree, the main screen's CARD-2, unchanged.
        activity.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertTrue(AppController.getTreeUri().endsWith("CARD-2%3A"));
    }
}
