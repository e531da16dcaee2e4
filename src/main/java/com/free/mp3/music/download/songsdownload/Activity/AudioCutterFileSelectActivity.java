/*
 * Lists the media files found by FileLoader in a single column and lets the user delete, share or
 * open one in the cutter. Every reload goes through loadFiles, which checks permission through
 * NetworkChecker and then runs fileLoader.refresher.refresh(true) off the main thread. It refills
 * videoList, the list handed to the adapter, and calls notifyDataSetChanged. Reloads happen at
 * start-up, on pull-to-refresh, after a delete completes, after a granted request 102, and on an
 * activity result with request 100 and result 101. Request code 3 handles a folder-tree pick.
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
import android.widget.Toast;

import com.free.mp3.music.download.songsdownload.AppController;
import com.free.mp3.music.download.songsdownload.Model.VideoDetailModel;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;
import com.free.mp3.music.download.songsdownload.Utils.NetworkChecker;
import com.free.mp3.music.download.songsdownload.adapter.VideoFilesAdapter;
import com.free.mp3.music.download.songsdownload.deletion.CutterLauncher;
import com.free.mp3.music.download.songsdownload.dialogs.DeleteDialog;
import com.free.mp3.music.download.songsdownload.fetch.FileLoader;

import java.io.File;
import java.util.ArrayList;

public class AudioCutterFileSelectActivity extends AppCompatActivity {

    private ArrayList<VideoDetailModel> videoList;
    private VideoFilesAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noVideoLayout;
    private FileLoader fileLoader;
    private NetworkChecker permissionHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CutterLauncher cutterLauncher;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiocutterselect_activity);
        toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.audioCutter);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> navigateBack(v));
        videoList = new ArrayList<>();
        cutterLauncher=new CutterLauncher();
        fileLoader = new FileLoader(this);
        permissionHelper = new NetworkChecker(this);
        noVideoLayout = findViewById(R.id.no_vdo_found_layout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.audioRecyclerView);
        // A grid with a span count of 1 lays items out as a single column.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);

        adapter = new VideoFilesAdapter(this, videoList);
        // Delete, share and properties actions from the rows come back through adapterListener
        // below.
        adapter.actionListener = adapterListener;
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFiles("");
            }
        });

        // Without permission nothing loads here; the first load then waits for
        // onRequestPermissionsResult with request code 102.
        if (permissionHelper.checkPermission())
            loadFiles("");
    }

    private void navigateBack(View view) { onBackPressed();}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........" + requestCode + "::" + resultCode);

        // Request code 3 carries the result of a document-tree pick. On success the chosen tree
        // URI is saved to AppController and its grant is made persistent.
        if ( requestCode == 3) {

            // The tree URI saved earlier, parsed so it can be restored.
            String savedUri = AppController.getTreeUri();

            Uri sdcardUri = null;
            if ( savedUri != null) {
                sdcardUri = Uri.parse( savedUri);
            }

            Uri treeUri = null;

            // If getting result ok, save that 'treeUri'.
            if (resultCode == RESULT_OK) {
                treeUri = data.getData();
                if (treeUri != null) {
                    AppController.setTreeUri(treeUri.toString());
                }
            }

            // Any result other than RESULT_OK ends here, before any permission is taken.
            if (resultCode != RESULT_OK) {
                if (treeUri != null) {
                    AppController.setTreeUri(sdcardUri.toString());
                }
                return;
            }

            // Keep only the read/write grant flags of the result.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // takePersistableUriPermission exists only from API 19 (KITKAT), so older versions
            // skip it. The persisted grant lets the app use the tree after a restart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
            
        } else if (requestCode == 100 && resultCode == 101) {
            loadFiles("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a grant for request 102 starts the load.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadFiles("");
    }

    /**
     * Callbacks from the list rows; each one acts on a single file.
     */
    VideoFilesAdapter.VideoActionListener adapterListener = new VideoFilesAdapter.VideoActionListener() {

        @Override
        public void delete(VideoDetailModel videoDetailModel) {
            // DeleteDialog takes a list of paths, so the single path is wrapped in one. The list
            // reloads only when the dialog reports completion.
            ArrayList<String> deletedList = new ArrayList<>();
            deletedList.add(videoDetailModel.getPath());
            DeleteDialog dialog = new DeleteDialog(AudioCutterFileSelectActivity.this);
            dialog.completionListener = new DeleteDialog.OnCompleteListener() {
                @Override
                public void onComplete() {
                    loadFiles("");
                }
            };
            dialog.showDeleteDialog(deletedList);
        }

        @Override
        public void share(VideoDetailModel videoDetailModel) {
            ArrayList<VideoDetailModel> shareList = new ArrayList<>();
            // The item is marked selected before AppUtils.shareVideos receives it in a one-item
            // list.
            videoDetailModel.setSelected(true);
            shareList.add(videoDetailModel);
            AppUtils.shareVideos(AudioCutterFileSelectActivity.this, shareList);
        }

        @Override
        public void showProperties(VideoDetailModel videoDetailModel) {
            // Hands the file at the item's path to CutterLauncher as a one-element list.
            ArrayList<File> files=new ArrayList<File>();
            files.add(new File(videoDetailModel.getPath()));
            if(files.size()>0){
                cutterLauncher.launch(AudioCutterFileSelectActivity.this,files);
            }else{
                Toast.makeText(AudioCutterFileSelectActivity.this,"Please select file",Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void loadFiles(String path) {
        // The permission check is repeated here because loadFiles is public and is reached from
        // refresh, delete and result paths as well as onCreate.
        if (permissionHelper.checkPermission()) {
            new AsyncTask() {
                @Override
                protected void onPostExecute(Object o) {
                    // The untyped AsyncTask result is cast back to the list that
                    // fileLoader.refresher.refresh(true) returns.
                    ArrayList<VideoDetailModel> newList = (ArrayList<VideoDetailModel>) o;
                    super.onPostExecute(newList);

                    // Clearing and refilling in place keeps the adapter on the same list object.
                    videoList.clear();
                    videoList.addAll(newList);
                    adapter.notifyDataSetChanged();
                    // An empty result shows the no-files layout in place of the list.
                    if (videoList.size() > 0) {
                        noVideoLayout.setVisibility(View.GONE);
                    } else {
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }
                    // Stops the spinner that onPreExecute started.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the refresh spinner before the background scan starts.
                    swipeRefreshLayout.setRefreshing(true);
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    // Runs on a background thread; the returned list reaches onPostExecute on the
                    // main thread.
                    return fileLoader.refresher.refresh(true);
                }
            }.execute();
        }
    }
}
