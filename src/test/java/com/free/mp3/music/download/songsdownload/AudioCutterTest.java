/*
 * Drives the audio cutter screen end to end. Each test writes a media file and calls cut, which
 * opens RingdroidEditActivity on the file's path, fills the start and end fields and presses save.
 * savedFile then checks that the screen finished with result code 101, and it reads the output
 * path back out of the success toast. The checks after it compare the bytes or the duration of the
 * written file. A range the screen refuses leaves the activity open, shows a message and creates
 * no output folder.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.AudioCutter.RingdroidEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioCutterTest extends AppTest {
    /**
     * MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417 bytes a frame, 418 with padding, 1152 samples.
     */
    private static byte[] frame(int index) {
        // Padding goes on every third frame, so frame sizes run 418, 417, 417, 418, and so on, and
        // the third header byte differs only in its padding bit. Filling the body with the index
        // gives each frame distinct bytes, so a frame cut one place early or late fails the byte
        // comparison.
        byte[] frame = new byte[index % 3 == 0 ? 418 : 417];
        Arrays.fill(frame, (byte) index);
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) (index % 3 == 0 ? 0x92 : 0x90);
        return frame;
    }

    private static RingdroidEditActivity cut(File file, String start, String end) {
        RingdroidEditActivity activity = Robolectric.buildActivity(RingdroidEditActivity.class,
                new Intent().putExtra("filePath", file.getPath())).setup().get();
        ((EditText) activity.findViewById(R.id.startTime)).setText(start);
        ((EditText) activity.findViewById(R.id.endTime)).setText(end);
        // savedFile is called right after this click with no waiting, so the save must be complete
        // by the time performClick returns.
        activity.findViewById(R.id.save).performClick();
        return activity;
    }

    private static File savedFile(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(101, shadowOf(activity).getResultCode());
        // The path is known only from the toast, so the prefix is stripped to leave the bare path.
        String path = ShadowToast.getTextOfLatestToast().replace("Audio saved at ", "");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertEquals(MainActivity.audioCutterDirectory, new File(path).getParent());
        return new File(path);
    }

    @Test
    public void anMp3IsCutOnItsFramesAfterItsId3Tag() throws Exception {
        ByteArrayOutputStream song = new ByteArrayOutputStream();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // An ID3v2.3 header whose size bytes give 20, so exactly 20 bytes of tag body follow. The
        // cutter must skip these 30 bytes, and none of them may appear in the output.
        song.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
        song.write(new byte[20]);
        for (int i = 0; i < 100; i++) {
            song.write(frame(i));
            // Frame i starts at i * 1152 / 44100 s, about 0.0261 s per frame. Frame 19 starts at
            // 0.496 s and frame 20 at 0.522 s. Frame 38 starts at 0.993 s and frame 39 at 1.019 s.
            // So the expected cut holds frames 20 to 38.
            double start = i * 1152 / 44100.0;
            if (start >= 0.5 && start < 1.0) {
                expected.write(frame(i));
            }
        }
        File file = storage("Music/song.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), song.toByteArray());

        RingdroidEditActivity activity = cut(file, "0.5", "1.0");
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.fileName)).getText().toString());
        // 100 frames last 100 * 1152 / 44100 ≈ 2.61 s, shown as whole seconds with a trailing
        // space.
        assertEquals("00:02 ", ((TextView) activity.findViewById(R.id.fileLength)).getText().toString());
        File saved = savedFile(activity);
        // The output name is the source's base name followed by the start and end text as typed.
        assertEquals("song_0.5-1.0.mp3", saved.getName());
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aRangeNotInsideTheFileOrNotForwardWritesNothing() throws Exception {
        File file = writeMp4(storage("Movies/clip.mp4"), 216);
        // The three ranges are a start equal to the end, an end past the clip's length and an
        // empty start; each must be refused the same way.
        String[][] ranges = {{"1", "1"}, {"1", "9"}, {"", "1"}};
        for (String[] range : ranges) {
            Activity activity = cut(file, range[0], range[1]);
            assertEquals("Choose a start before the end, inside the file.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // None of the refused cuts may create the output folder.
        assertFalse(new File(MainActivity.audioCutterDirectory).exists());
    }

    @Test
    public void anMp4GivesTheSoundOfTheRangeAsM4a() throws Exception {
        File file = writeMp4(storage("Movies/clip.mp4"), 216);
        File saved = savedFile(cut(file, "1", "3"));
        assertEquals("clip_1-3.m4a", saved.getName());
        // The 1 to 3 range must last 2 s, within 0.03 s.
        assertEquals(2.0, seconds(saved), 0.03);
    }
}
