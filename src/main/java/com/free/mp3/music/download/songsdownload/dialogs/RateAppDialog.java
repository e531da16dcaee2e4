/*
 * Shows a rate-the-app prompt unless AppController reports the app as rated. Rating opens the
 * rating flow through AppUtils.rateApp and marks the app rated, so later calls to showRateDialog
 * show nothing. Cancel only closes the dialog, so the prompt returns on the next call, and the
 * more-apps button opens CustomAdsActivity.
 */
package com.free.mp3.music.download.songsdownload.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsActivity;
import com.free.mp3.music.download.songsdownload.AppController;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;

public final class RateAppDialog {
    Context context;

    public RateAppDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call that passes the rated check builds and shows a new Dialog.
     */
    public final void showRateDialog() {
        if (!AppController.isAppRated()) {
            final Dialog dialog = new Dialog(this.context);
            // Back closes it like cancel, without marking the app rated.
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rateapp_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            dialog.show();
            AppCompatImageView rateIcon = dialog.findViewById(R.id.material_design_icon);
            // Lollipop and later get the vector icon; older levels get a non-vector drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rateIcon.setImageResource(R.drawable.rateus_icons);
            } else {
                rateIcon.setImageResource(R.drawable.rateus_icons_not_vector);
            }
            TextView moreApp = dialog.findViewById(R.id.moreApp);
            TextView cancel = dialog.findViewById(R.id.cancel);
            dialog.findViewById(R.id.rateApp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.rateApp(context);
                    // Recorded right after the rating flow is opened, whether or not the user
                    // actually rates.
                    AppController.setAppRated();
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            moreApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustomAdsActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
    }
}
