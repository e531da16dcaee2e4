/*
 * Covers the trim flow from both ends. TrimmerActivity is started directly on a written mp4 and
 * driven through the K4LVideoTrimmer's own seek bars and Save button. VideoSelectActivity is then
 * checked to launch that screen for result and to reload its list when result code 101 comes back.
 */
package com.free.mp3.music.download.songsdownload;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.free.mp3.music.download.songsdownload.Activity.TrimmerActivity;
import com.free.mp3.music.download.songsdownload.Activity.VideoSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTrimmerTest extends AppTest {

    /**
     * Returns the index-th direct child of the given type, counting only matching children.
     * index-- == 0 tests before decrementing, so for index 1 the first SeekBar fails the test and
     * drops index to 0, and the second SeekBar matches. Too few matches throws AssertionError.
     */
    private static View child(ViewGroup parent, Class<?> type, int index) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i)) && index-- == 0) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theTrimmerSavesTheChosenRangeAsANewVideo() throws Exception {
        File video = writeMp4(storage("Movies/clip.mp4"), 216);
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", video.getPath())).setup().get();
        // The trimmer's first and second SeekBar children are set to 1000 and 3000 ms, a 2 s
        // range, and its first Button is clicked to save.
        K4LVideoTrimmer trimmer = activity.findViewById(R.id.timeLine);
        ((SeekBar) child(trimmer, SeekBar.class, 0)).setProgress(1000);
        ((SeekBar) child(trimmer, SeekBar.class, 1)).setProgress(3000);
        child(trimmer, Button.class, 0).performClick();
        waitFor(activity::isFinishing);

        // 101 is also the code the second test feeds back to VideoSelectActivity.
        assertEquals(101, shadowOf(activity).getResultCode());
        // The name is the source's base name plus start and end in ms: clip.mp4 trimmed to 1000 to
        // 3000 gives clip_1000_3000.mp4 in the same folder.
        File trimmed = new File(video.getParent(), "clip_1000_3000.mp4");
        assertEquals("Video saved at " + trimmed.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(trimmed.getPath()));
        // The saved file must last 2.0 s, give or take 0.03 s.
        assertEquals(2.0, seconds(trimmed), 0.03);
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", open.getType());
    }

    @Test
    public void theVideoListOpensTheTrimmerAndReloadsOnItsResult() throws Exception {
        grantStorage();
        File video = addMedia(storage("Movies/clip.mp4"), true, 10000);
        addMedia(storage("Music/song.mp3"), false, 10000);
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class,
                new Intent().putExtra("activityFlag", "VideoCutter")).setup().get();
        assertEquals("Video Cutter", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.audioRecyclerView);
        openRowMenu(list, 1);
        chooseFromPopup(R.id.op_menu_property);
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        // The trimmer is started for result with request code 100 and the chosen video's path.
        assertEquals(100, trim.requestCode);
        assertEquals(TrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(video.getPath(), trim.intent.getStringExtra("EXTRA_VIDEO_PATH"));

        addMedia(storage("Movies/trimmed.mp4"), true, 5000);
        // A second video is added before result 101 is delivered, so the count of 2 can only be
        // reached if the result makes the list read media again.
        shadowOf(activity).receiveResult(trim.intent, 101, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
