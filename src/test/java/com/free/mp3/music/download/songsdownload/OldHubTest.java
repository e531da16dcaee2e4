/*
 * Checks that each of MainActivityOld's four hub buttons starts a screen for result. It reads each
 * started intent from the Robolectric shadow right after its click and compares the request code,
 * the target class and the activityFlag extra against three arrays that run in step with buttons;
 * null means the screen gets no flag.
 */
package com.free.mp3.music.download.songsdownload;

import com.free.mp3.music.download.songsdownload.Activity.AudioCutterFileSelectActivity;
import com.free.mp3.music.download.songsdownload.Activity.OutputActivity;
import com.free.mp3.music.download.songsdownload.Activity.VideoSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OldHubTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreenWithItsRequestCode() {
        MainActivityOld hub = Robolectric.setupActivity(MainActivityOld.class);
        int[] buttons = {R.id.audioCutter, R.id.videoCutter, R.id.VideoToAudioCutter, R.id.OutputLayout};
        Class<?>[] screens = {AudioCutterFileSelectActivity.class, VideoSelectActivity.class, VideoSelectActivity.class,
                OutputActivity.class};
        String[] flags = {null, "VideoCutter", "VideoToAudio", null};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
            // Request codes must run consecutively from 111 in button order, so OutputLayout at i
            // = 3 is expected to use 114.
            assertEquals(111 + i, started.requestCode);
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(flags[i], started.intent.getStringExtra("activityFlag"));
        }
    }
}
