/*
 * A WebViewClient that shows a transparent loading dialog while pages load. The constructor builds
 * the dialog once for the given activity. onPageStarted shows it and onPageFinished dismisses it,
 * so each navigation shows it and then clears it. Links followed inside the page load in the same
 * WebView rather than in an outside browser.
 */
package com.free.mp3.music.download.songsdownload.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.free.mp3.music.download.songsdownload.R;

public final class LoadingWebViewClient extends WebViewClient {

    private final String url;
    private Activity activity = null;
    private Dialog loadingDialog;

    public LoadingWebViewClient(final Activity activity, final String url) {
        super();
        this.activity = activity;
        this.url = url;
        loadingDialog = new Dialog(this.activity);
        // Cancelable, so the back key can close the dialog while the page keeps loading.
        loadingDialog.setCancelable(true);
        // The no-title feature has to be requested before setContentView, because window features
        // cannot change once content is set.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.webview_loading_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }


    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return super.onRenderProcessGone(view, detail);
    }
}
