package com.free.mp3.music.download.songsdownload.deletion;

import android.content.Context;
import android.content.UriPermission;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.free.mp3.music.download.songsdownload.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Tells whether a file lies on a removable SD card and whether the app may write there.
 */
public final class FileAccess {

    /**
     * True when the file lies on a removable storage volume.
     */
    public static boolean isOnExternalSdCard(File file, Context context) {
        StorageVolume volume = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolume(file);
        return volume != null && volume.isRemovable();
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
