/*
 * Deletes files and folder trees from disk and removes their media store entries, reporting
 * progress to a DeleteTask listener. DeleteTask sets fileCount before it calls deleteRecursively
 * for each path. Each file found inside a folder raises deletedCount, and every progress report
 * pairs that count with fileCount. A null listener turns reporting off.
 */
package com.free.mp3.music.download.songsdownload.deletion;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import com.free.mp3.music.download.songsdownload.AppController;

import java.io.File;
import java.util.ArrayList;

final class FileDeleter {

    final CutterLauncher stats;
    ArrayList<File> files;
    boolean counting;
    int fileCount;
    /**
     * Grows across every deleteRecursively call on this instance, recursive ones included, so it
     * is a running total for the whole job.
     */
    int deletedCount;
    int folderCount;
    ArrayList<String> paths;

    boolean ready;
    private DeleteTask.DeleteListener listener;

    public FileDeleter(DeleteTask.DeleteListener listener) {
        this.counting = false;
        this.fileCount = 0;
        this.deletedCount = 0;
        this.folderCount = 0;
        this.ready = true;
        this.listener = listener;
        this.stats = new CutterLauncher();
        this.files = new ArrayList();
        this.paths = new ArrayList();
    }

    /**
     * A plain path is removed at once. A folder has its children handled first, subfolders by
     * recursion, and is then deleted and reported with the current count. Example: a folder
     * holding two songs and a subfolder with a third raises deletedCount to 3 and, when every
     * delete succeeds, sends five reports, one per file and one per removed folder.
     */
    public final void deleteRecursively(File file) {
        if (file.exists() && file.isFile()) {
            deleteFromMediaStore(file);
            file.delete();
        } else if (file.exists() && file.isDirectory()) {
            String[] files = file.list();
            // list() returns null when the folder can't be read; then neither branch runs and only
            // the final exists-and-delete step is tried.
            if (files != null && files.length == 0) {
                file.delete();
            } else if (files != null && files.length > 0) {
                for (String str : files) {
                    File f = new File(file.getAbsolutePath() + "/" + str);
                    if (f.isDirectory()) {
                        deleteRecursively(f);
                    } else if (f.isFile()) {
                        this.deletedCount++;
                        deleteFromMediaStore(f);
                        f.delete();
                        notifyDeleted(f, this.deletedCount);
                    }
                }
            }
            // A folder removed by the empty-list branch no longer exists here, so it is not
            // reported; a folder that still has children fails delete() and is not reported
            // either.
            if (file.exists() && file.delete()) {
                notifyDeleted(file, this.deletedCount);
            }
        }

    }

    private void notifyDeleted(File path, int fileDelete) {
        notifyProgress(path, this.fileCount, fileDelete);
    }

    // Removes the file's entry from the media store, by canonical path first, then by absolute path
    private static void deleteFromMediaStore(File file) {
        ContentResolver cr = AppController.getInstance().getApplicationContext().getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        // delete returns the number of rows removed. The absolute path is tried only when no row
        // matched the canonical path and the two paths differ, as they do through a symbolic link.
        if (cr.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                cr.delete(uri, "_data=?", new String[]{absolutePath});
            }
        }
    }


    private void notifyProgress(File path, int totalItem, int completeItem) {
        if(listener != null){
            listener.onProgress(path, totalItem, completeItem, false);
        }
    }
}
