/*
 * read() runs once from onCreate and chooses the format from the file's first eight bytes. An MP4
 * is handed to mp4parser as a Movie; any other file is loaded whole into data, and readFrames
 * walks it into frames. Both paths set lengthMs, and a zero length closes the screen with a toast.
 * save() checks the typed range against lengthMs, then writes either the MP3 frames that start
 * inside the range, copied byte for byte, or the sound tracks clipped by cutSoundTracks. Only
 * after a successful write is the file scanned into the media library and the result set.
 */
package com.free.mp3.music.download.songsdownload.AudioCutter;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.free.mp3.music.download.songsdownload.MainActivity;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Cuts a range, in seconds, of the audio file in the "filePath" extra into a new file in
 * MainActivity.audioCutterDirectory, and answers 101. MP3 input is cut on its frames; MP4-family
 * input gives its sound track as an .m4a.
 */
public class RingdroidEditActivity extends AppCompatActivity {
    /**
     * Values in thousands of bits per second, indexed by the header's 4-bit bitrate index. Row 0
     * serves version 3 and row 1 serves every other version, as chosen in readFrames.
     */
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /**
     * Indexed first by the header's 2-bit version and then by its 2-bit rate index. Row 1 is the
     * version readFrames rejects, which is why it holds zeros.
     */
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000},
            {44100, 48000, 32000}};

    private File source;
    /**
     * True when bytes 4 to 7 read "ftyp". It decides whether movie or data and frames hold the
     * audio for the rest of the class.
     */
    private boolean mp4;
    /**
     * The whole MP3 file. It is set only when mp4 is false, and save copies frame slices straight
     * out of it.
     */
    private byte[] data;
    /**
     * Each MP3 frame as {offset, length, start in microseconds}.
     */
    private final ArrayList<long[]> frames = new ArrayList<>();
    private Movie movie;
    /**
     * Milliseconds of the longest sound track, or of the summed MP3 frames. It is non-zero
     * whenever onCreate gets past read.
     */
    private long lengthMs;
    private EditText startText;
    private EditText endText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cutter);
        startText = findViewById(R.id.startTime);
        endText = findViewById(R.id.endTime);
        findViewById(R.id.save).setOnClickListener(v -> save());
        source = new File(getIntent().getStringExtra("filePath"));
        // A read error, or a file with no audio, closes the screen before the name and length
        // views are filled.
        try {
            read();
        } catch (IOException e) {
            Toast.makeText(this, R.string.cannot_read_audio, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.fileName)).setText(source.getName());
        ((TextView) findViewById(R.id.fileLength)).setText(AppUtils.formatDuration(lengthMs));
    }

    private void read() throws IOException {
        // An MP4 is told by its "ftyp" box and read by mp4parser; only an MP3 is read whole.
        byte[] header = new byte[8];
        try (RandomAccessFile file = new RandomAccessFile(source, "r")) {
            // A file shorter than eight bytes makes read return fewer than 8 and is treated as
            // MP3. ISO-8859-1 maps each byte to exactly one char for the compare.
            mp4 = file.read(header) == 8 && new String(header, 4, 4, "ISO-8859-1").equals("ftyp");
            if (!mp4) {
                data = new byte[(int) file.length()];
                // The header read moved the file pointer 8 bytes forward, so without this seek
                // data would miss the first 8 bytes of the file.
                file.seek(0);
                file.readFully(data);
            }
        }
        if (mp4) {
            movie = MovieCreator.build(source.getPath());
            for (Track track : movie.getTracks()) {
                if (track.getHandler().equals("soun")) {
                    // Duration is counted in timescale units. For example, 441000 units at a
                    // timescale of 44100 gives 10000 ms. Only the longest sound track sets the
                    // length.
                    lengthMs = Math.max(lengthMs, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
                }
            }
        } else {
            // readFrames returns microseconds, so 10,000,000 becomes 10000 ms.
            lengthMs = readFrames() / 1000;
        }
        if (lengthMs == 0) {
            throw new IOException("no audio");
        }
    }

    /**
     * Walks the MPEG audio frames (Layer III) after any ID3v2 tag and returns their length in
     * microseconds; the walk ends at the first bytes that are not a frame header.
     */
    private long readFrames() {
        int offset = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size uses four bytes of 7 bits each, and the 10-byte header is added on
            // top. Size bytes 00 00 02 01 give 2<<7|1 = 257, so frames start at 267, or at 277
            // when flag bit 0x10 announces a 10-byte footer.
            offset = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        long time = 0;
        // The mask 0xe6 keeps the three sync bits and the two layer bits of the second byte.
        // Equality with 0xe2 therefore demands all-ones sync and layer bits 01, which mark Layer
        // III.
        while (offset + 4 <= data.length && (data[offset] & 0xff) == 0xff && (data[offset + 1] & 0xe6) == 0xe2) {
            int version = (data[offset + 1] >> 3) & 3;
            int bitrateIndex = (data[offset + 2] >> 4) & 0xf;
            int rateIndex = (data[offset + 2] >> 2) & 3;
            // A reserved version, bitrate index 0 or 15, or rate index 3 ends the walk, the same
            // as any bytes that are not a frame header.
            if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            int bitrate = BITRATES[version == 3 ? 0 : 1][bitrateIndex] * 1000;
            int sampleRate = SAMPLE_RATES[version][rateIndex];
            int samples = version == 3 ? 1152 : 576;
            // Version 3 at bitrate index 9 reads 128 from row 0, giving 128000 bits per second.
            // With sample rate 44100 the length is 144 * 128000 / 44100 = 417 bytes, plus 1 when
            // the padding bit is set.
            int length = samples / 8 * bitrate / sampleRate + ((data[offset + 2] >> 1) & 1);
            // A truncated last frame is left out, so save never reads past the end of data.
            if (offset + length > data.length) {
                break;
            }
            frames.add(new long[]{offset, length, time});
            offset += length;
            // Integer division: 1152 * 1000000 / 44100 adds 26122 µs per frame, dropping the
            // fraction each time.
            time += samples * 1000000L / sampleRate;
        }
        return time;
    }

    private void save() {
        double start;
        double end;
        try {
            start = Double.parseDouble(startText.getText().toString());
            end = Double.parseDouble(endText.getText().toString());
        } catch (NumberFormatException e) {
            // Text that does not parse sets both values to -1, which the range test below rejects.
            start = end = -1;
        }
        // end is in seconds while lengthMs is in milliseconds. With lengthMs 10000, an end of 10
        // passes and an end of 10.5 fails.
        if (start < 0 || start >= end || end * 1000 > lengthMs) {
            Toast.makeText(this, R.string.invalid_range, Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(MainActivity.audioCutterDirectory);
        folder.mkdirs();
        // Removes only the last extension: "song.live.mp3" becomes "song.live".
        String name = source.getName().replaceFirst("\\.[^.]*$", "");
        // The name uses the typed text, not the parsed numbers, so "5" and "5.0" name different
        // files, while repeating a range overwrites the earlier cut.
        File target = new File(folder, name + "_" + startText.getText() + "-" + endText.getText() + (mp4 ? ".m4a" : ".mp3"));
        try (OutputStream out = new FileOutputStream(target)) {
            if (mp4) {
                // The channel belongs to out and is closed with it when the try block ends.
                cutSoundTracks(start, end).writeContainer(((FileOutputStream) out).getChannel());
            } else {
                for (long[] frame : frames) {
                    // Frame starts are in µs, so the range is half-open: a frame starting exactly
                    // at end is left out.
                    if (frame[2] >= start * 1000000 && frame[2] < end * 1000000) {
                        out.write(data, (int) frame[0], (int) frame[1]);
                    }
                }
            }
        } catch (IOException e) {
            // Removes the partly written file so no broken cut stays in the folder.
            target.delete();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{target.getPath()}, null, null);
        Toast.makeText(this, getString(R.string.audio_saved_at, target.getPath()), Toast.LENGTH_SHORT).show();
        // Result 101 tells the screen that opened this one that a cut was saved.
        setResult(101);
        finish();
    }

    /**
     * The sound tracks of the movie, each holding the samples that start inside the range.
     */
    private Container cutSoundTracks(double start, double end) {
        Movie cut = new Movie();
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals("soun")) {
                double timescale = track.getTrackMetaData().getTimescale();
                long[] durations = track.getSampleDurations();
                int first = 0;
                double time = 0;
                // Sums sample durations until the running time reaches start. With 1024-unit
                // samples at timescale 44100 and start 1, 44 samples take the time to about 1.0217
                // s, so first is 44. Sample 43 began at about 0.998 s and is dropped.
                for (; first < durations.length && time < start; first++) {
                    time += durations[first] / timescale;
                }
                int last = first;
                // The same running time goes on toward end, so last is one past the final sample
                // that begins before end.
                for (; last < durations.length && time < end; last++) {
                    time += durations[last] / timescale;
                }
                // Each sound track keeps its own first and last indices, since timescales and
                // sample durations may differ between tracks.
                cut.addTrack(new ClippedTrack(track, first, last));
            }
        }
        return new DefaultMp4Builder().build(cut);
    }
}
