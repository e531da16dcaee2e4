package com.free.mp3.music.download.songsdownload.deletion;

import android.app.Activity;
import android.content.Intent;

import com.free.mp3.music.download.songsdownload.Activity.TrimmerActivity;
import com.free.mp3.music.download.songsdownload.AudioCutter.RingdroidEditActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Opens the cutter that fits a file, and counts what lies below a path before a deletion.
 */
public final class CutterLauncher {

    /**
     * Opens the first file with request 100: a video in the video trimmer, anything else in the
     * audio cutter. Both answer 101 when they saved a cut.
     */
    public final void launch(Activity activity, ArrayList<File> files) {
        String path = files.get(0).getAbsolutePath();
        String type = URLConnection.guessContentTypeFromName(path);
        Intent intent;
        if (type != null && type.startsWith("video/")) {
            intent = new Intent(activity, TrimmerActivity.class);
            intent.putExtra("EXTRA_VIDEO_PATH", path);
        } else {
            intent = new Intent(activity, RingdroidEditActivity.class);
            intent.putExtra("filePath", path);
        }
        activity.startActivityForResult(intent, 100);
    }

    /**
     * {files, folders} below the path; a plain file counts as one file.
     */
    public final int[] countFilesAndFolders(String path) {
        int[] counts = new int[2];
        File file = new File(path);
        if (file.isFile()) {
            counts[0] = 1;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                int[] below = countFilesAndFolders(child.getPath());
                counts[0] += below[0];
                counts[1] += below[1] + (child.isDirectory() ? 1 : 0);
            }
        }
        return counts;
    }
}
