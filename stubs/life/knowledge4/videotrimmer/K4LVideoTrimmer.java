// Stand-in for the video trimmer library (not served): a view that shows the video's name and
// length, lets the user pick a start and an end with two seek bars (in ms, the range no longer
// than the maximum duration), and on save cuts every track to that range with mp4parser into a new
// .mp4 beside the source. Static a() stops a trim under way.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import life.knowledge4.videotrimmer.a.a_2;
import life.knowledge4.videotrimmer.a.d;

public class K4LVideoTrimmer extends LinearLayout {
    private static volatile Thread trimming;

    private final TextView information;
    private final TextView range;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private int maxDurationMs = Integer.MAX_VALUE;
    private File source;
    private a_2 trimListener;
    private d videoListener;

    /**
     * Unlike the library's trimmer, which inflates a layout with a video preview and a timeline,
     * this stub creates only plain views in code: a text line, two seek bars, a range label and
     * Save and Cancel buttons.
     */
    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        information = new TextView(context);
        range = new TextView(context);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        Button save = new Button(context);
        save.setText("Save");
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        addView(information);
        addView(startBar);
        addView(endBar);
        addView(range);
        addView(save);
        addView(cancel);
        startBar.setOnSeekBarChangeListener(new RangeListener(true));
        endBar.setOnSeekBarChangeListener(new RangeListener(false));
        save.setOnClickListener(v -> save());
        cancel.setOnClickListener(v -> {
            a();
            if (trimListener != null) {
                trimListener.f();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(a_2 listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(d listener) {
        videoListener = listener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reads the video's length; a file that is not an mp4 throws.
     */
    public void setVideoURI(Uri uri) throws IOException {
        source = new File(uri.getPath());
        int lengthMs = (int) lengthMs(MovieCreator.build(source.getPath()));
        information.setText(source.getName() + "  " + format(lengthMs));
        startBar.setMax(lengthMs);
        endBar.setMax(lengthMs);
        startBar.setProgress(0);
        endBar.setProgress(Math.min(lengthMs, maxDurationMs));
        if (videoListener != null) {
            videoListener.g();
        }
    }

    /**
     * Stops the trim under way: its result is dropped and no callback follows.
     */
    public static void a() {
        Thread running = trimming;
        trimming = null;
        if (running != null) {
            running.interrupt();
        }
    }

    private void save() {
        final long startMs = startBar.getProgress();
        final long endMs = endBar.getProgress();
        final File target = new File(source.getParentFile(), source.getName().replaceFirst("\\.[^.]*$", "")
                + "_" + startMs + "_" + endMs + ".mp4");
        trimListener.e();
        Thread worker = new Thread(() -> {
            String error = null;
            try {
                trim(source, target, startMs, endMs);
            } catch (Exception e) {
                error = "Trim failed: " + e.getMessage();
            }
            if (trimming != Thread.currentThread()) {
                target.delete();
                return;
            }
            trimming = null;
            final String message = error;
            mainThread.post(() -> {
                if (message == null) {
                    trimListener.a(Uri.fromFile(target));
                } else {
                    trimListener.a(message);
                }
            });
        });
        trimming = worker;
        worker.start();
    }

    static void trim(File source, File target, long startMs, long endMs) throws IOException {
        if (startMs >= endMs) {
            throw new IOException("empty range");
        }
        Movie movie = MovieCreator.build(source.getPath());
        Movie clipped = new Movie();
        for (Track track : movie.getTracks()) {
            long timescale = track.getTrackMetaData().getTimescale();
            long[] durations = track.getSampleDurations();
            long time = 0;
            int first = -1;
            int last = durations.length;
            for (int sample = 0; sample < durations.length; sample++) {
                if (first < 0 && time * 1000 >= startMs * timescale) {
                    first = sample;
                }
                if (time * 1000 >= endMs * timescale) {
                    last = sample;
                    break;
                }
                time += durations[sample];
            }
            // A video track starts on the key frame at or before the start, so it can be decoded.
            long[] keyFrames = track.getSyncSamples();
            if (keyFrames != null && first >= 0) {
                int keyFrame = 0;
                for (long number : keyFrames) {
                    if (number - 1 <= first) {
                        keyFrame = (int) number - 1;
                    }
                }
                first = keyFrame;
            }
            if (first >= 0 && first < last) {
                clipped.addTrack(new ClippedTrack(track, first, last));
            }
        }
        Container container = new DefaultMp4Builder().build(clipped);
        try (FileOutputStream out = new FileOutputStream(target)) {
            container.writeContainer(out.getChannel());
        }
    }

    private static long lengthMs(Movie movie) {
        long length = 0;
        for (Track track : movie.getTracks()) {
            length = Math.max(length, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
        }
        return length;
    }

    private static String format(long ms) {
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    private final class RangeListener implements SeekBar.OnSeekBarChangeListener {
        private final boolean start;

        RangeListener(boolean start) {
            this.start = start;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The other end follows, so the range stays at least 1 ms and at most the maximum.
            if (start) {
                if (endBar.getProgress() <= progress || endBar.getProgress() - progress > maxDurationMs) {
                    endBar.setProgress((int) Math.min((long) progress + maxDurationMs, endBar.getMax()));
                }
            } else if (startBar.getProgress() >= progress || progress - startBar.getProgress() > maxDurationMs) {
                startBar.setProgress(Math.max(0, progress - maxDurationMs));
            }
            range.setText(format(startBar.getProgress()) + " - " + format(endBar.getProgress()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
