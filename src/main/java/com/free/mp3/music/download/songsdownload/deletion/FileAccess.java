package com.free.mp3.music.download.songsdownload.deletion;

import android.content.Context;
import android.content.UriPermission;

import com.free.mp3.music.download.songsdownload.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Tells whether a file lies on a removable SD card and whether the app may write there.
 */
public final class FileAccess {

    /**
     * True when the file lies under a storage volume other than the primary one.
     */
    public static boolean isOnExternalSdCard(File file, Context context) {
        String path = file.getAbsolutePath() + "/";
        File[] appFolders = context.getExternalFilesDirs("external");
        for (int i = 1; i < appFolders.length; i++) {
            if (appFolders[i] != null) {
                String folder = appFolders[i].getAbsolutePath();
                int volumeEnd = folder.indexOf("/Android/data");
                if (volumeEnd > 0 && path.startsWith(folder.substring(0, volumeEnd) + "/")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the folder tree the user granted (AppController's tree URI) is still writable.
     */
    public static boolean hasWriteAccess(File file, Context context) {
        String treeUri = AppController.getTreeUri();
        if (treeUri != null) {
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                if (permission.getUri().toString().equals(treeUri) && permission.isWritePermission()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the file can be opened for writing; a file made for the check is removed again.
     */
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            new FileOutputStream(file, true).close();
        } catch (IOException e) {
            return false;
        }
        if (!existed) {
            file.delete();
        }
        return true;
    }
}
