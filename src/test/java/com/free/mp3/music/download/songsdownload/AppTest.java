/*
 * Before each test a hook starts one ApiServer on first use and rewrites the app's three static
 * addresses to it. It also registers an in-memory MediaStore under the media authority and empties
 * the shared storage folder, which Environment then reports as mounted external storage. Helpers
 * cover steps tests repeat: granting storage, polling the main looper, writing media files with
 * their rows, building small AAC-in-MP4 files and reading their length, and choosing row and popup
 * menu items. Subclasses inherit the Robolectric runner and the STORE and FILES strings.
 */
package com.free.mp3.music.download.songsdownload;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsLoader;
import com.free.mp3.music.download.songsdownload.Utils.DownloadTask;
import com.free.mp3.music.download.songsdownload.fetch.VideoListLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.mp4parser.muxer.MemoryDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the app's tests: the app's addresses point at the stand-in server, so no test
 * reaches outside this machine, and a small MediaStore serves the media rows a test adds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String STORE = "https://play.google.com/store/apps/details?id=com.free.mp3.music.download.songsdownload";
    protected static final String FILES = "content://com.free.mp3.music.download.songsdownload.provider/external_files/";
    protected static ApiServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = ApiServer.start();
        }
        VideoListLoader.baseUrl = server.url() + "/search";
        DownloadTask.convertUrl = server.url() + "/convert";
        CustomAdsLoader.adsUrl = server.url() + "/ads";
        // "media" is MediaStore's authority, so resolver calls on MediaStore URIs reach
        // MediaStoreProvider instead of a real media library.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // One storage folder for all tests: the app keeps paths below it in static fields.
        File storage = new File("target/test-storage").getAbsoluteFile();
        // Files left by an earlier test are removed, so counts such as folder.list().length start
        // from an empty folder.
        deleteAll(storage);
        storage.mkdirs();
        // Both the storage root and the public folders point at the same place, so every path the
        // app builds lands under target/test-storage.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        // Children are deleted first because File.delete fails on a non-empty folder. listFiles
        // gives null for a plain file or a missing path, which ends the recursion.
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper until the condition holds: background work reports through it.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sets a deadline 10 seconds ahead, after which assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs everything posted to the main looper before testing the condition, so
            // results that background work posted are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives background threads time between checks.
            Thread.sleep(10);
        }
    }

    protected static File storage(String path) {
        // Resolves against the storage folder set in pointAppAtServer, so it must be called after
        // @Before.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Writes the file and adds its MediaStore row.
     */
    protected static File addMedia(File file, boolean video, long durationMs) throws IOException {
        String name = file.getName();
        file.getParentFile().mkdirs();
        // Three bytes are written, which matches the _size of 3 in the row.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("title", name);
        row.put("_display_name", name);
        row.put("_size", 3);
        // MediaStore keeps date_modified in seconds, while lastModified gives milliseconds.
        row.put("date_modified", file.lastModified() / 1000);
        row.put("mime_type", video ? "video/mp4" : "audio/mpeg");
        row.put("duration", durationMs);
        // media_type is not set here: the provider's insert sets it from the URI.
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * An MP4 holding one AAC sound track of the given number of frames (1024 samples at 44.1 kHz).
     */
    protected static File writeMp4(File file, int frames) throws IOException {
        ByteArrayOutputStream adts = new ByteArrayOutputStream();
        // Each frame is a 7-byte header plus 20 zero bytes, so 27 bytes in all.
        int length = 7 + 20;
        for (int i = 0; i < frames; i++) {
            // The frame length 27 is spread across three header bytes: 27>>11 gives 0, 27>>3 gives
            // 3, and (27&7)<<5 gives 96, which is ORed with 0x1f into 0x7f. At 1024 samples per
            // frame, 431 frames come to about 10.008 s.
            adts.write(new byte[]{(byte) 0xff, (byte) 0xf1, 0x50, (byte) (0x80 | length >> 11), (byte) (length >> 3),
                    (byte) ((length & 7) << 5 | 0x1f), (byte) 0xfc});
            adts.write(new byte[20]);
        }
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new MemoryDataSourceImpl(adts.toByteArray())));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }

    protected static double seconds(File mp4) throws IOException {
        Track track = MovieCreator.build(mp4.getPath()).getTracks().get(0);
        // Duration in timescale units divided by the timescale gives seconds, computed in double
        // so fractions stay.
        return track.getDuration() / (double) track.getTrackMetaData().getTimescale();
    }

    protected static int mediaRows() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Waits for the list to show the count, then taps the overflow button of its first row.
     */
    protected static void openRowMenu(RecyclerView list, int count) throws InterruptedException {
        // Waiting for the count first ensures the adapter holds the rows before position 0 is
        // looked up.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_option).performClick();
    }

    /**
     * Picks the item of the popup menu shown last.
     */
    protected static void chooseFromPopup(int itemId) {
        // The popup's content view wraps its list, so listIn searches the view tree for it.
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no item carries the id, so a wrong id fails the test instead of doing
        // nothing.
        fail("no menu item " + itemId);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search that returns the first ListView found, or null for a leaf that is not
        // a list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * MediaStore's audio, video and file tables, as one SQLite table told apart by media_type.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase database;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, so each provider starts empty.
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                    + " _size INTEGER, date_modified INTEGER, mime_type TEXT, duration INTEGER, width INTEGER,"
                    + " height INTEGER, bucket_id TEXT, bucket_display_name TEXT, artist TEXT, album TEXT, media_type INTEGER)");
            return true;
        }

        private static String where(Uri uri, String selection) {
            // Audio URIs see rows with type 2 and video URIs rows with type 3. Any other URI gets
            // "1", which is true for every row.
            String type = uri.getPathSegments().contains("audio") ? "media_type = 2"
                    : uri.getPathSegments().contains("video") ? "media_type = 3" : "1";
            // The caller's selection is wrapped in parentheses, so an OR inside it cannot escape
            // the media_type filter.
            return selection == null ? type : type + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return database.query("files", projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any URI without an "audio" segment stores type 3, so an insert through a files URI
            // counts as video.
            values.put("media_type", uri.getPathSegments().contains("audio") ? 2 : 3);
            // The new row id is appended to the URI, as MediaStore returns it, for example
            // .../audio/media/1.
            return ContentUris.withAppendedId(uri, database.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return database.delete("files", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing and reports zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
