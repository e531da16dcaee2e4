/*
 * Lists video entries loaded by FileLoader in a single-column list for one of two tools, chosen by
 * the "activityFlag" extra, which sets the title. loadVideos fills the list shared with
 * VideoFilesAdapter on a background task. It runs on start, on swipe-to-refresh, after a delete,
 * after permission request 102 is granted and after request 100 returns result 101. Row actions
 * reach adapterListener: properties go to CutterLauncher, share to AppUtils, and delete to a
 * DeleteDialog. onActivityResult also handles request 3, saving a storage tree URI through
 * AppController and keeping its read and write grant across restarts.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.free.mp3.music.download.songsdownload.AppController;
import com.free.mp3.music.download.songsdownload.Model.VideoDetailModel;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.NetworkChecker;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;
import com.free.mp3.music.download.songsdownload.adapter.VideoFilesAdapter;
import com.free.mp3.music.download.songsdownload.deletion.CutterLauncher;
import com.free.mp3.music.download.songsdownload.dialogs.DeleteDialog;
import com.free.mp3.music.download.songsdownload.fetch.FileLoader;

import java.io.File;
import java.util.ArrayList;

public class VideoSelectActivity extends AppCompatActivity {

    /**
     * Filled from the "activityFlag" extra; "VideoCutter", matched ignoring case, picks the
     * VideoCutter title and any other value the VideoToAudio title. The extra must be present,
     * since equalsIgnoreCase is called on it.
     */
    private String activityFlag = "";
    private Toolbar toolbar;
    private ArrayList<VideoDetailModel> videos;
    private VideoFilesAdapter adapter;
    private CutterLauncher cutterLauncher;
    private FileLoader videoLoader;
    private NetworkChecker permissionChecker;
    private RecyclerView recyclerView;
    private LinearLayout noVideoLayout;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiocutterselect_activity);

        activityFlag = getIntent().getStringExtra("activityFlag");

        toolbar = findViewById(R.id.toolbar);
        setTitle(activityFlag.equalsIgnoreCase("VideoCutter") ? R.string.VideoCutter : R.string.VideoToAudio);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));

        videos = new ArrayList<>();
        cutterLauncher = new CutterLauncher();
        videoLoader = new FileLoader(this);
        permissionChecker = new NetworkChecker(this);
        noVideoLayout = findViewById(R.id.no_vdo_found_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        recyclerView = findViewById(R.id.audioRecyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets the same videos list that loadVideos clears and refills.
        adapter = new VideoFilesAdapter(this, videos);
        adapter.actionListener = adapterListener;
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadVideos("");
            }
        });
        // The first load runs only if the permission check passes; otherwise the list stays empty
        // until a later reload, such as after request 102 is granted.
        if (permissionChecker.hasPermission()) {
            loadVideos("");
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........" + requestCode + "::" + resultCode);
        if (requestCode == 3) {
            // Storage access result: remember the chosen URI and keep its permission
            String savedUri = AppController.getTreeUri();
            Uri prevUri = null;
            Uri treeUri = null;

            // prevUri stays null when no tree URI was saved before.
            if (savedUri != null) {
                prevUri = Uri.parse(savedUri);
            }
            // On RESULT_OK a non-null data URI replaces the saved tree URI; a null one leaves the
            // saved value unchanged.
            if (resultCode == RESULT_OK) {
                treeUri = data.getData();
                if (treeUri != null) {
                    AppController.setTreeUri(treeUri.toString());
                }
            }
            if (resultCode != RESULT_OK) {
                if (treeUri != null) {
                    AppController.setTreeUri(prevUri.toString());
                }
            } else {
                // Only the read and write grant bits of the returned flags are kept. For example,
                // flags carrying read, write and other bits become just read|write, which are the
                // modes takePersistableUriPermission accepts.
                int takeFlags = data.getFlags();
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // takePersistableUriPermission exists only from KITKAT, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }
            }
        } else if (requestCode == 100 && resultCode == 101) {
            loadVideos("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only when request 102's first permission was granted; an empty grantResults
        // array, as on a cancelled request, reloads nothing.
        if (requestCode == 102) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideos("");
            }
        }
    }

    /**
     * Row taps go to the audio cutter; the menu's cutter item opens the video trimmer.
     */
    VideoFilesAdapter.VideoActionListener adapterListener = new VideoFilesAdapter.VideoActionListener() {
        @Override
        public void showProperties(VideoDetailModel video) {
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(video.getPath()));
            cutterLauncher.launch(VideoSelectActivity.this, files);
        }

        @Override
        public void share(VideoDetailModel video) {
            ArrayList<VideoDetailModel> shareList = new ArrayList<>();
            // Marks the passed model object itself as selected before sharing; the flag stays set
            // afterwards.
            video.setSelected(true);
            shareList.add(video);
            AppUtils.shareVideos(VideoSelectActivity.this, shareList);
        }

        @Override
        public void delete(VideoDetailModel video) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(video.getPath());
            DeleteDialog dialog = new DeleteDialog(VideoSelectActivity.this);
            // Unlike OutputFragment, completion reloads this list directly rather than
            // broadcasting.
            dialog.completionListener = () -> loadVideos("");
            dialog.showDeleteDialog(paths);
        }
    };

    /**
     * Does nothing when the permission check fails. Otherwise the spinner starts on the UI thread,
     * refresher.refresh(false) runs on a background thread, and the result replaces the list
     * contents back on the UI thread.
     */
    public final void loadVideos(String folderPath) {
        if (permissionChecker.hasPermission()) {
            AsyncTask<Void, Void, ArrayList<VideoDetailModel>> videosTask = new AsyncTask<Void, Void, ArrayList<VideoDetailModel>>() {
                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                protected final ArrayList<VideoDetailModel> doInBackground(Void[] params) {
                    return videoLoader.refresher.refresh(false);
                }

                @Override
                protected final void onPostExecute(ArrayList<VideoDetailModel> resultList) {
                    super.onPostExecute(resultList);
                    // Clearing and refilling keeps the same list instance the adapter was given,
                    // so notifyDataSetChanged shows the new rows.
                    videos.clear();
                    videos.addAll(resultList);
                    adapter.notifyDataSetChanged();
                    // For example, 0 results shows the empty-state layout and 5 results hides it.
                    if (videos.size() > 0) {
                        noVideoLayout.setVisibility(View.GONE);
                    } else {
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }
                    swipeRefresh.setRefreshing(false);
                }
            };
            videosTask.execute();
        }
    }
}
