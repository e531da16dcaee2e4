/*
 * Hosts a K4LVideoTrimmer for the video whose path and duration arrive as "EXTRA_VIDEO_PATH" and
 * "EXTRA_VIDEO_DURATION" extras. onCreate sets up a non-cancellable progress dialog and the
 * trimmer, registering this activity as both listeners so the trimmer calls the short-named
 * methods below. The Uri variant of a() scans the file at the returned Uri, logs and toasts
 * success, offers to open it, returns result 101 and closes. f() closes without a result, while
 * the String variant of a() and g() only show toasts.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.free.mp3.music.download.songsdownload.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.a.d;

public class TrimmerActivity extends AppCompatActivity implements life.knowledge4.videotrimmer.a.a_2, d {

    private K4LVideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trimmer);

        // These defaults hold only when there is no launching intent; with an intent, a missing
        // duration extra still falls back to 100.
        String path = "";
        int duration = 100;

        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("EXTRA_VIDEO_PATH");
            duration = intent.getIntExtra("EXTRA_VIDEO_DURATION", 100);

        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));
        videoTrimmer = findViewById(R.id.timeLine);
        // Any exception while configuring the trimmer only shows a toast; the activity stays open.
        try {
            if (videoTrimmer != null) {

                videoTrimmer.setMaxDuration(duration);
                // This activity is both listeners, so the trimmer calls back into e, a, f and g
                // below.
                videoTrimmer.setOnTrimVideoListener(this);
                videoTrimmer.setOnK4LVideoListener(this);
                videoTrimmer.setVideoURI(Uri.parse(path));
                videoTrimmer.setVideoInformationVisibility(true);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void e() {
        progressDialog.show();
    }

    @Override
    public void a(final Uri uri) {
        progressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaScannerConnection.scanFile(TrimmerActivity.this, new String[]{uri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });


                try {
                    // Analytics failures are swallowed so they never stop the toast that follows.
                    Answers.getInstance().logCustom(new CustomEvent("Cut Video Success"));
                } catch (Exception e) {
                }

                Toast.makeText(TrimmerActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });


        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(Intent.createChooser(intent, "Open Video"));
        // 101 is the result code VideoSelectActivity.onActivityResult checks, together with
        // request code 100, before reloading its list.
        setResult(101);
        finish();
    }

    @Override
    public void f() {
        progressDialog.cancel();
        K4LVideoTrimmer.a();
        finish();
    }

    @Override
    public void a(final String s) {
        progressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void g() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, "onVideoPrepared", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
