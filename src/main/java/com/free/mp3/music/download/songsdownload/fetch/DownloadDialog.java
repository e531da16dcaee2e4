/*
 * Drives one download dialog. startDownload resets the spinner and status text in the dialog held
 * by holder. For ".mp3" it runs a DownloadTask whose progress codes update the text and whose
 * finished link goes to enqueueDownload; any other extension goes straight to showDownloadButton.
 * showDownloadButton makes the status text load a download page in the dialog's WebView, and files
 * that page starts also reach enqueueDownload, which queues them with the system DownloadManager
 * (or opens them in a viewer when paused) and closes the dialog. downloadManager is only assigned
 * in startDownload, so enqueueDownload depends on startDownload having run first.
 */
package com.free.mp3.music.download.songsdownload.fetch;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.free.mp3.music.download.songsdownload.Model.VideoModel;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.DownloadTask;
import com.free.mp3.music.download.songsdownload.Utils.FileNameSanitizer;
import com.free.mp3.music.download.songsdownload.Utils.LoadingWebViewClient;

public final class DownloadDialog {
    private String url;
    Activity activity;
    private DownloadManager downloadManager;
    /**
     * When true, enqueueDownload opens the link in a viewer app instead of queueing a download;
     * nothing in this class sets it.
     */
    public boolean paused = false;
    /**
     * The conversion task from the latest ".mp3" request, kept so a newer startDownload can cancel
     * it while it is still pending or running.
     */
    private AsyncTask<String, Integer, Integer> mp3Task;
    final com.free.mp3.music.download.songsdownload.dialogs.DownloadDialog holder;

    /**
     * Only shows a toast; this class never registers it, so the code that wants the completion
     * message must register and unregister it.
     */
    public BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "Download Completed.", Toast.LENGTH_SHORT).show();
        }
    };

    public DownloadDialog(final Activity activity) {
        this.activity = activity;
        // All views touched here (spinner, status text, WebView) come from this one holder, built
        // once per instance and reused for every download.
        holder = new com.free.mp3.music.download.songsdownload.dialogs.DownloadDialog(activity);
    }

    public final void startDownload(final VideoModel videoModel, String url, final String extension) {
        // Each call restores the "processing" look, because the previous download may have left
        // the spinner hidden, the WebView shown or the text blue.
        holder.spinKitView.setVisibility(View.VISIBLE);
        holder.webView.setVisibility(View.GONE);
        holder.progressText.setTextColor(ContextCompat.getColor(activity, R.color.black));
        holder.progressText.setText("Processing video...");
        if (holder.dialog != null) {
            holder.dialog.show();
        }
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.url = url;
        // A conversion from an earlier request is cancelled so its late progress or completion
        // callbacks cannot act on this new request; cancel(true) also interrupts its worker
        // thread.
        if (mp3Task != null && (mp3Task.getStatus() == AsyncTask.Status.RUNNING || mp3Task.getStatus() == AsyncTask.Status.PENDING)) {
            mp3Task.cancel(true);
        }
        if (extension.equalsIgnoreCase(".mp3")) {
            mp3Task = new DownloadTask(new DownloadTask.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // Progress values are status codes, not percentages: 0 means still converting,
                    // 1 means the download began, 2 means fall back to the clickable download
                    // page; any other value changes nothing. Each view change is posted with
                    // runOnUiThread because the task may report from a background thread.
                    if (progress == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.progressText.setText("Processing mp3..Please wait");
                            }
                        });
                    } else {
                        if (progress == 1) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.spinKitView.setVisibility(View.GONE);
                                    holder.progressText.setText("Download started. Check notification.");
                                }
                            });
                        } else if (progress == 2) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.spinKitView.setVisibility(View.GONE);
                                    holder.progressText.setTextColor(ContextCompat.getColor(activity, R.color.md_blue_500));
                                    holder.progressText.setText("Click Here to download");
                                    showDownloadButton(videoModel, extension);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onComplete(String downloadLink) {
                    // The resolved link is queued at once, and enqueueDownload also closes the
                    // dialog.
                    enqueueDownload(downloadLink, videoModel, extension);
                }
            });
            // The task receives two string parameters: the video id and the request url.
            mp3Task.execute(videoModel.getVideoid(), url);
        } else {
            // Formats other than ".mp3" need no conversion, so the clickable prompt appears
            // immediately.
            holder.spinKitView.setVisibility(View.GONE);
            holder.progressText.setTextColor(ContextCompat.getColor(activity, R.color.md_blue_500));
            holder.progressText.setText("Click Here to download");
            showDownloadButton(videoModel, extension);
        }
    }

    public final void showDownloadButton(final VideoModel videoModel, final String extension) {
        // Listeners are installed on the UI thread because this is also reached from the task's
        // progress callback; runOnUiThread runs the block at once when already on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.progressText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.progressText.setText("Click button 2 3 times to download");
                        holder.webView.setVisibility(View.VISIBLE);
                        String videoId = videoModel.getVideoid();
                        // Videos and audio are fetched from different download pages
                        String pageUrl;
                        // Only ".mp4" selects the button page; every other extension, ".mp3"
                        // included, uses the other page, both built from the video id.
                        if (extension.equalsIgnoreCase(".mp4")) {
                            pageUrl = "https://y-api.org/button/?v=" + videoId + "&f=mp4&fc=";
                        } else {
                            pageUrl = "https://youtube7.download/mini.php?id=" + videoId;
                        }
                        LoadingWebViewClient webViewClient = new LoadingWebViewClient(holder.activity, pageUrl);
                        holder.webView.setWebViewClient(webViewClient);
                        holder.webView.loadUrl(pageUrl);
                    }
                });
                // Any file the loaded page starts downloading is intercepted here, and its url is
                // passed to enqueueDownload in place of a WebView download.
                holder.webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        holder.progressText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        enqueueDownload(url, videoModel, extension);
                    }
                });
            }
        });
    }

    public final void enqueueDownload(String url, VideoModel videoModel, String extension) {
        Log.d("DownloadDialog", "WebView DownloadStart: " + url);
        // The paused flag picks between queueing a file download and playing the link directly.
        if (!paused) {
            Uri resource = Uri.parse(url);

            String folder = "";
            if (extension.equalsIgnoreCase(".mp3")) {
                folder = "/Mp3MusicDownload/Mp3";
            } else {
                folder = "/Mp3MusicDownload/Video";
            }

            // The file lands under the public Downloads folder, for example title "My Song" with
            // ".mp3" becomes Mp3MusicDownload/Mp3/ plus the sanitized title plus ".mp3".
            DownloadManager.Request request = new DownloadManager.Request(resource);
            // Allows Wi-Fi and mobile data, but roaming is excluded on the next line.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(videoModel.getTitle());
            request.setDescription(videoModel.getChannelTitle());
            // Android 10 (API 29) and later take only a standard public folder as the base.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folder + "/" + FileNameSanitizer.removeIllegalChars(videoModel.getTitle()) + extension);
            request.setVisibleInDownloadsUi(true);
            // The id returned by enqueue is not kept, so progress is visible only in the system
            // notification and downloads list.
            downloadManager.enqueue(request);
        } else {
            Intent player = new Intent(Intent.ACTION_VIEW);
            player.setDataAndType(Uri.parse(url), extension.equalsIgnoreCase(".mp3") ? "audio/*" : "video/*");
            activity.startActivity(player);
        }
        // Runs after either branch, so the dialog closes whether the link was queued or opened.
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
    }

}
