/*
 * Deletes a list of file and folder paths in the background as soon as it is constructed. The
 * constructor packs the paths into a Bundle and executes a DeleteAsyncTask. Its doInBackground
 * first fills the FileDeleter's file and folder totals, then deletes each path through
 * FileDeleter.deleteRecursively. Progress reaches the public listener from inside FileDeleter, and
 * onPostExecute reports completion with isDone true and a null file.
 */
package com.free.mp3.music.download.songsdownload.deletion;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class DeleteTask {
    /**
     * FileDeleter receives whatever value this field holds at the moment deleteFiles runs.
     */
    public DeleteListener listener;
    private final Context context;

    public interface DeleteListener {
        /**
         * totalItem is FileDeleter's counted file total and completeItem its running delete count;
         * isDone is true only in the final call from onPostExecute, which passes a null file and
         * zeros.
         */
        void onProgress(File file, int totalItem, int completeItem, boolean isDone);
    }

    public final class DeleteAsyncTask extends AsyncTask {
        ArrayList<String> paths;
        private FileDeleter deleter;

        @Override
        protected final Object doInBackground(Object[] objArr) {
            Bundle[] bundles = (Bundle[]) objArr;
            return deleteFiles(bundles);
        }

        /**
         * Reads the paths from the first Bundle under "files" and returns the int read under "id"
         * once every path has been tried.
         */
        private Integer deleteFiles(Bundle... args) {
            int id = args[0].getInt("id");
            this.paths = args[0].getStringArrayList("files");
            this.deleter = new FileDeleter(listener);
            try {
                // counting stays true while the totals are gathered and is cleared at the end of
                // run.
                deleter.counting = true;
                // Counts files and folders on the current thread before deleting
                new Thread(new Runnable() {

                    public final void run() {
                        int totalFile = 0;
                        int totalFolder = 0;
                        try {
                            for (int i = 0; i < paths.size(); i++) {
                                File file = new File(paths.get(i));
                                // Element 0 of the returned array adds to the file total and
                                // element 1 to the folder total, and the length checks let a
                                // shorter array add nothing; for example, paths returning {3, 1}
                                // and {2, 0} give 5 files and 1 folder.
                                int[] fileStat = deleter.stats.countFilesAndFolders(paths.get(i));
                                if (fileStat.length > 0) {
                                    totalFile += fileStat[0];
                                }
                                if (fileStat.length > 1) {
                                    totalFolder += fileStat[1];
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Reached even when the loop stops early on an exception, so the totals
                        // hold whatever was summed before the failing path.
                        deleter.fileCount = totalFile;
                        deleter.folderCount = totalFolder;
                        deleter.counting = false;
                    }
                }).run();
                Log.d("Total files and Folders", "Folders :- " + deleter.folderCount +
                        " Files :- " + deleter.fileCount);
            } catch (Exception e) {
            }
            int i=0;
            // A path that throws is logged and skipped, and the later paths are still deleted.
            while (i < this.paths.size()) {
                File file = new File(this.paths.get(i));

                try {
                    this.deleter.deleteRecursively(file);
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Delete", "Got exception checkout :- " + e.getMessage());
                    i++;
                }
            }
            return id;
        }

        @Override
        public final void onPostExecute(Object obj) {
            // A null file with isDone true tells the listener that every path has been handled.
            listener.onProgress(null, 0, 0, true);

        }
    }

    public DeleteTask(Context context, ArrayList<String> paths) {
        this.context = context;
        Bundle args = new Bundle();
        args.putStringArrayList("files", paths);
        new DeleteAsyncTask().execute(new Bundle[]{args});
    }

}
