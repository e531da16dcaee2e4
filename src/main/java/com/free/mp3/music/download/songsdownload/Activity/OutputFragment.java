/*
 * Shows one category of output files, chosen by the "FragmentType" argument, in a single-column
 * list inside an OutputActivity. onCreateView builds the views and helpers, registers a receiver
 * for "DeleteBroadcastVideo" and starts the first load. loadVideos fills the videos list shared
 * with the adapter from FileLoader on a background task, then shows or hides the empty-state
 * layout. Row actions from MediaListAdapter come back through listener: delete opens a
 * DeleteDialog whose completion broadcasts, so the receiver reloads; share and properties pass the
 * single file to AppUtils and CutterLauncher. Swipe-to-refresh calls loadVideos through
 * OutputFragmentRefreshListener.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.mp3.music.download.songsdownload.Model.VideoDetailModel;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;
import com.free.mp3.music.download.songsdownload.Utils.NetworkChecker;
import com.free.mp3.music.download.songsdownload.adapter.MediaListAdapter;
import com.free.mp3.music.download.songsdownload.deletion.CutterLauncher;
import com.free.mp3.music.download.songsdownload.dialogs.DeleteDialog;
import com.free.mp3.music.download.songsdownload.fetch.FileLoader;

import java.io.File;
import java.util.ArrayList;

public final class OutputFragment extends Fragment {
    MediaListAdapter adapter;
    /**
     * The same list object the adapter is built with; it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing the current contents.
     */
    ArrayList<VideoDetailModel> videos;
    OutputActivity activity;
    /**
     * Read from the "FragmentType" argument; it becomes the title text, is handed to the adapter,
     * and is passed to listOutputFiles to choose which files are listed.
     */
    String fragmentType;
    private View rootView;
    private Context context;
    private FileLoader videoLoader;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noVideoLayout;
    private CutterLauncher cutterLauncher;
    private NetworkChecker permissionChecker;
    /**
     * Reloads on any "DeleteBroadcastVideo" broadcast, including one sent after a delete started
     * from another OutputFragment.
     */
    BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            loadVideos();
        }
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be an OutputActivity; any other context makes this cast throw
        // ClassCastException.
        if (context != null) {
            this.activity = (OutputActivity) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.output_fragment, container, false);
        this.context = this.getActivity();
        // Taken again from getActivity(), with the same OutputActivity cast requirement as in
        // onAttach.
        activity = (OutputActivity) context;
        cutterLauncher = new CutterLauncher();
        videoLoader = new FileLoader(activity);
        permissionChecker = new NetworkChecker(activity);
        // getArguments() must be non-null; a missing "FragmentType" key yields null here, which
        // then flows into the title, the adapter and the listing call.
        fragmentType = getArguments().getString("FragmentType");
        ((TextView) rootView.findViewById(R.id.FragmentTitle)).setText(fragmentType);

        IntentFilter intentFilter = new IntentFilter("DeleteBroadcastVideo");
        // The receiver is registered on the activity here and unregistered in onDestroyView(), so the two
        // calls must stay paired.
        activity.registerReceiver(deleteReceiver, intentFilter);

        videos = new ArrayList<>();
        noVideoLayout = rootView.findViewById(R.id.no_vdo_found_layout);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new OutputFragmentRefreshListener(this));
        recyclerView = rootView.findViewById(R.id.outputRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MediaListAdapter(activity, videos, fragmentType);
        // Registered through a static method on MediaListAdapter rather than on this adapter
        // instance; listener is a field initializer, so it already exists when this runs.
        MediaListAdapter.setActionListener(listener);
        recyclerView.setAdapter(adapter);
        loadVideos();
        return rootView;
    }

    MediaListAdapter.MediaActionListener listener = new MediaListAdapter.MediaActionListener() {
        @Override
        public void delete(VideoDetailModel deleteFile) {
            ArrayList<String> fileNames = new ArrayList<>();
            fileNames.add(deleteFile.getPath());
            DeleteDialog deleteDialog = new DeleteDialog(activity);
            // Completion is sent as a broadcast instead of calling loadVideos directly, so the
            // receiver registered in onCreateView performs the reload.
            deleteDialog.completionListener = new DeleteCompletedListener(OutputFragment.this);
            deleteDialog.showDeleteDialog(fileNames);
        }

        @Override
        public void share(VideoDetailModel shareFile) {
            ArrayList<VideoDetailModel> shareFiles = new ArrayList<>();
            // Sets the selected flag on the passed model object itself before handing it over;
            // nothing resets it afterwards.
            shareFile.setSelected(true);
            shareFiles.add(shareFile);
            AppUtils.shareVideos(activity, shareFiles);
        }

        @Override
        public void showProperties(VideoDetailModel videoFile) {
            ArrayList<File> fileNames = new ArrayList<>();
            // The list holds exactly this one File when launch is called.
            fileNames.add(new File(videoFile.getPath()));
            if (fileNames.size() > 0) {
                cutterLauncher.launch(activity, fileNames);
            } else {
                Toast.makeText(activity, "Please select file", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(deleteReceiver);
    }

    /**
     * Does nothing when the permission check fails, leaving the current list and spinner as they
     * are. Otherwise the spinner starts on the UI thread, listOutputFiles runs on a background
     * thread, and the result replaces the list contents back on the UI thread. Each call starts a
     * separate task.
     */
    public final void loadVideos() {
        if (permissionChecker.hasPermission()) {
            AsyncTask<Void, Void, ArrayList<VideoDetailModel>> videosTask = new AsyncTask<Void, Void, ArrayList<VideoDetailModel>>() {
                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                protected final ArrayList<VideoDetailModel> doInBackground(Void[] params) {
                    return videoLoader.listOutputFiles(fragmentType);
                }

                @Override
                protected final void onPostExecute(ArrayList<VideoDetailModel> resultList) {
                    super.onPostExecute(resultList);
                    // Clearing and adding keeps the list instance the adapter holds;
                    // notifyDataSetChanged then redraws all rows.
                    videos.clear();
                    videos.addAll(resultList);
                    adapter.notifyDataSetChanged();
                    // For example, 0 results shows the empty-state layout and 3 results hides it.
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
