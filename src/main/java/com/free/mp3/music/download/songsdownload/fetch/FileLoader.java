/*
 * Reads media rows from the Android MediaStore and turns each into a VideoDetailModel.
 * loadVideosInFolder and loadAudioFiles scan all external video or audio, with the video scan
 * optionally limited to one bucket id. listOutputFiles instead keeps only rows whose file path
 * contains the app's Mp3MusicDownload subfolder for a chosen category. The refresher field puts
 * the two full scans behind one boolean so callers can reload either list. Each list is ordered
 * newest-modified first, skips rows whose path is null and replaces a null name or folder with "".
 */
package com.free.mp3.music.download.songsdownload.fetch;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.free.mp3.music.download.songsdownload.MainActivity;
import com.free.mp3.music.download.songsdownload.Model.VideoDetailModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class FileLoader {
    private final Context context;

    /**
     * These cursors live only for the duration of one load call, which closes them; the next call
     * replaces them.
     */
    private Cursor videoCursor;
    private Cursor audioCursor;

    /**
     * Hold the size of the last video or audio list built, and are updated only when the query
     * returned a cursor.
     */
    int videoCount = 0;
    private int audioCount;

    public FileLoader(Context context) {
        this.context = context;
    }

    /**
     * true runs the audio scan; false runs the video scan with "" as folder id, which means no
     * bucket filter.
     */
    public Refresher refresher = new Refresher() {
        @Override
        public ArrayList<VideoDetailModel> refresh(boolean isAudio) {
            Log.d("LoadFiles", "onRefresh: ");
            if (isAudio) {
                return loadAudioFiles();
            } else {
                return loadVideosInFolder("");
            }
        }
    };

    /**
     * An empty folderId queries every external video; any other value limits rows to that
     * BUCKET_ID through a bound "?" argument, so the id is never spliced into the SQL text.
     */
    final ArrayList<VideoDetailModel> loadVideosInFolder(String folderId) {
        ArrayList<VideoDetailModel> videoList = new ArrayList<>();
        try {
            if (folderId.equalsIgnoreCase("")) {
                // The "DESC" sort on date_modified puts the most recently modified files first.
                videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "LOWER(date_modified) DESC");
            } else {
                String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
                String[] selectionArgs = {folderId};
                videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, "LOWER(date_modified) DESC");
            }
        } catch (Exception e) {
        }

        if (videoCursor != null) {
            if (videoCursor.moveToFirst()) {
                do {
                    String videoPath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String videoName = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    long videoSize = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // DATE_MODIFIED is stored in seconds, and Date needs milliseconds, so
                    // 1,600,000,000 becomes 1,600,000,000,000.
                    long modifyDate = (videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED))) * 1000;
                    // Builds text such as "1920 * 1080" from the WIDTH and HEIGHT columns; a null
                    // column appears as "null" in the string.
                    String videoResolution = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)) + " * " + videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    String videoExt = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    long videoDuration = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    String videoBucketID = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String videoBucketName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    if (videoPath != null) {
                        Log.d("LoadFiles", "Video Name : " + videoName + " size : " + videoSize + " modifiedDate : " + modifyDate + " Resolution : " + videoResolution + " Ext : " + videoExt + " BucketID : " + videoBucketID + " BucketName : " + videoBucketName);
                        String videoBucketPath = null;
                        try {
                            File videofile = new File(videoPath);
                            // The shown name becomes the last segment of the DATA path, including
                            // its extension, instead of DISPLAY_NAME, and the parent directory
                            // becomes the bucket path. A path without a parent makes new
                            // File(null) throw, which the catch turns into an empty bucket path
                            // below.
                            videoName = videofile.getName();
                            File bpath = new File(videofile.getParent());
                            videoBucketPath = bpath.getPath();
                        } catch (Exception e) {
                            videoBucketPath = null;
                        }

                        VideoDetailModel data = new VideoDetailModel();
                        // Null name and bucket path are stored as "" so list screens can use them
                        // without null checks.
                        data.setName(videoName == null ? "" : videoName);
                        data.setPath(videoPath);
                        data.setModifiedDate(new Date(modifyDate));
                        data.setSize(videoSize);
                        data.setResolution(videoResolution);
                        data.setExt(videoExt);
                        data.setDuration(videoDuration);
                        data.setBucketId(videoBucketID);
                        data.setBucketName(videoBucketName);
                        data.setBucketPath(videoBucketPath == null ? "" : videoBucketPath);
                        videoList.add(data);
                    }
                } while (videoCursor.moveToNext());
            }
            videoCursor.close();
        }
        // The count changes only when a cursor was returned, so a failed query leaves the previous
        // count in place.
        if (videoCursor != null) {
            videoCount = videoList.size();
            Log.d("LoadFiles", "Video Count : " + videoCount);
        }
        return videoList;
    }

    final ArrayList<VideoDetailModel> loadAudioFiles() {
        ArrayList<VideoDetailModel> audioList = new ArrayList<>();
        try {
            // No selection, so every external audio row is read, newest modified first.
            audioCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, "LOWER(date_modified) DESC");
        } catch (Exception e) {
        }
        if (audioCursor != null) {
            if (audioCursor.moveToFirst()) {
                do {
                    // TITLE is used only in the log line; the name stored later is the file name
                    // taken from the path.
                    int columnIndex = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                    String aName = audioCursor.getString(columnIndex);
                    String aPath = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    long modifyDate = (audioCursor.getLong(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED))) * 1000;
                    String artistName = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String aAlbum = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    long aSize = audioCursor.getLong(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    long audioDuration = audioCursor.getLong(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    String aExt = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                    if (aPath != null) {
                        Log.d("LoadFiles", "Video Name : " + aName + " size : " + aSize + " modifiedDate : " + modifyDate + " Ext : " + aExt + " Duration : " + audioDuration);
                        String audioFolderPath = null;
                        try {
                            File audioFile = new File(aPath);
                            aName = audioFile.getName();

                            File afpath = new File(audioFile.getParent());
                            audioFolderPath = afpath.getPath();
                        } catch (Exception e) {
                            audioFolderPath = null;
                        }
                        // Keeps only tracks longer than three whole seconds: duration is in
                        // milliseconds and integer division truncates, so 3999 ms gives 3 and is
                        // dropped, while 4000 ms gives 4 and is kept.
                        if ((audioDuration / 1000) > 3) {
                            VideoDetailModel data = new VideoDetailModel();
                            data.setName(aName == null ? "" : aName);
                            data.setPath(aPath);
                            data.setModifiedDate(new Date(modifyDate));
                            data.setDuration(audioDuration);
                            data.setSize(aSize);
                            data.setExt(aExt);
                            data.setBucketPath(audioFolderPath == null ? "" : audioFolderPath);
                            audioList.add(data);
                        }
                    }
                } while (audioCursor.moveToNext());
            }
            audioCursor.close();
        }
        if (audioCursor != null) {
            audioCount = audioList.size();
            Log.d("LoadFiles", "Audio Count : " + audioCount);
        }
        return audioList;
    }

    /**
     * Callback shape used by refresher: true asks for audio, false for video.
     */
    public interface Refresher {
        ArrayList<VideoDetailModel> refresh(boolean isAudio);
    }

    /*
        Lists the downloaded files of the given category from the MediaStore
     */
    public final ArrayList<VideoDetailModel> listOutputFiles(String selectedCategory) {
        // Maps the category to a subfolder, matches file paths against it with LIKE, then builds
        // one model per row with a non-null path.
        Log.d("LoadFiles", "getOutputFileList: " + selectedCategory);

        ArrayList<VideoDetailModel> outputFiles = new ArrayList<>();
        File audioCutFile = new File(MainActivity.audioCutterDirectory);
        // Only audioFolderName shapes the query: "Videos" and "VideoToAudio" map to "Video", while
        // "Mp3 songs" and every other category keep the default "Mp3".
        String audioFolderName = "Mp3";
        switch (selectedCategory) {
            case "Videos":
                audioCutFile = new File(MainActivity.videoDirectory);
                audioFolderName = "Video";
                break;
            case "Mp3 songs":
                audioCutFile = new File(MainActivity.audioCutterDirectory);
                audioFolderName = "Mp3";
                break;
            case "VideoToAudio":
                audioCutFile = new File(MainActivity.mp3Directory);
                audioFolderName = "Video";
                break;
        }
        //Getting List of data from the download folder path using MediaStore
        String selection = MediaStore.Files.FileColumns.DATA + " like?";
        // For "Videos" the pattern is "%Mp3MusicDownload/Video%", a substring match on DATA. It
        // matches the folders enqueueDownload writes into, plus any path that merely contains that
        // text.
        String[] selectionArgs = new String[]{"%Mp3MusicDownload/" + audioFolderName + "%"};

        Cursor cursor;
        // Only "Videos" reads the video table; every other category, "VideoToAudio" included,
        // reads the audio table with the same path pattern.
        switch (selectedCategory) {
            case "Videos": {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, "LOWER(date_modified) DESC");
                break;
            }
            default:
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, "LOWER(date_modified) DESC");
                break;
        }
        // Moving cursor to first position and loading all data into VideoDetailModel and adding it into the list
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int aPathColumn;
                    int aTitleColumn;
                    int aSizeColumn;
                    int aModifiedDateColumn;
                    int aExtColumn;
                    int aDurationColumn;
                    // "VideoCutter" takes the title from DISPLAY_NAME, and every other category
                    // from TITLE. The Video and Audio constants here name the same shared
                    // MediaStore columns, so either set resolves against either table.
                    switch (selectedCategory) {
                        default: {
                            aPathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            aTitleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                            aSizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                            aModifiedDateColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                            aExtColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
                            aDurationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                            break;
                        }
                        case "VideoCutter": {
                            aPathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            aTitleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                            aSizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                            aModifiedDateColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                            aExtColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
                            aDurationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                            break;
                        }
                    }
                    String aPath = cursor.getString(aPathColumn);
                    String aFileName = cursor.getString(aTitleColumn);
                    long aSize = cursor.getLong(aSizeColumn);
                    // Seconds to milliseconds, as in the other two scans.
                    long aDate = (cursor.getLong(aModifiedDateColumn)) * 1000;
                    String aType = cursor.getString(aExtColumn);
                    long audioDuration = cursor.getLong(aDurationColumn);

                    if (aPath != null) {
                        Log.d("LoadFiles", "Video Name : " + aFileName + " path : " + aPath + " size : " + aSize + " modifiedDate : " + aDate + " Ext : " + aType);
                        String aFolderPath = "";
                        try {
                            File aFile = new File(aPath);
                            // As in the scans above, the path's file name replaces the title, and
                            // the parent directory becomes the folder path.
                            aFileName = aFile.getName();
                            File aFolder = new File(aFile.getParent());
                            aFolderPath = aFolder.getPath();
                        } catch (Exception error) {
                            aFolderPath = null;
                        }
                        VideoDetailModel data = new VideoDetailModel();
                        data.setName(aFileName == null ? "" : aFileName);
                        data.setPath(aPath);
                        data.setModifiedDate(new Date(aDate));
                        data.setSize(aSize);
                        data.setExt(aType);
                        data.setDuration(audioDuration);
                        data.setBucketPath(aFolderPath == null ? "" : aFolderPath);
                        outputFiles.add(data);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return outputFiles;
    }
}
