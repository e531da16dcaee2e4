/*
 * Builds an untitled download dialog whose web view, spinner and progress text are public fields
 * for the caller to drive. The constructor only prepares the dialog and doesn't show it. The web
 * view runs JavaScript, loads images automatically and may read files, and the cancel button
 * dismisses the dialog.
 */
package com.free.mp3.music.download.songsdownload.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.R;
import com.github.ybq.android.spinkit.SpinKitView;

public final class DownloadDialog {
    /**
     * Callers show this dialog themselves; the constructor never calls show().
     */
    public Dialog dialog;
    public Activity activity;
    public WebView webView;
    public SpinKitView spinKitView;
    public TextView progressText;

    public DownloadDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity);
        // Requested before setContentView, as Android requires.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.download_dialog);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        // Keeps the keyboard hidden when the dialog opens.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // findViewById on the dialog needs setContentView to have run first, which it has above.
        this.webView = dialog.findViewById(R.id.downloadWebView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        // The spinner and progress text are only looked up here; their content and visibility are
        // set by the caller.
        this.spinKitView = this.dialog.findViewById(R.id.spin_kit);
        this.progressText = this.dialog.findViewById(R.id.txt_progress);
        this.dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
