/*
 * Builds a non-cancelable, untitled progress dialog and feeds it deletion progress through the
 * static DeleteDialog.progressListener. The constructor wires the views and the cancel button, and
 * the caller shows the dialog. Each report that carries a file fills the item name, path, counts
 * and bar, and the report with isDone true closes the dialog.
 */
package com.free.mp3.music.download.songsdownload.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.R;

import java.io.File;

public final class CopyProgressDialog {
    Activity activity;
    Dialog dialog;
    TextView fromPathView;
    TextView itemNameView;
    ProgressBar progressBar;
    TextView totalItemView;
    private TextView totalSizeView;
    TextView totalProgressView;
    TextView currentItemView;
    private Button cancelButton;

    public CopyProgressDialog(Activity activity, String title) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.copy_dialog_layout);
        this.dialog.setTitle(title);
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        // Field initializers run before the constructor body, so progressListener is already set
        // when it is copied here; creating another instance replaces the listener of any earlier
        // one.
        DeleteDialog.progressListener = progressListener;
        this.itemNameView = this.dialog.findViewById(R.id.copy_item_name);
        this.totalItemView = this.dialog.findViewById(R.id.total_item);
        this.totalSizeView = this.dialog.findViewById(R.id.total_size);
        this.fromPathView = this.dialog.findViewById(R.id.from_path);
        this.currentItemView = this.dialog.findViewById(R.id.current_progress_item);
        this.totalProgressView = this.dialog.findViewById(R.id.total_progress_count);
        this.progressBar = this.dialog.findViewById(R.id.copy_progressbar);
        this.cancelButton = this.dialog.findViewById(R.id.dialog_cancel);

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    /**
     * A report with a null file and isDone false changes nothing.
     */
    DeleteDialog.OnProgressListener progressListener = new DeleteDialog.OnProgressListener() {
        @Override
        public void onProgress(File currentFile, int totalItem, int completeItem, boolean isDone) {
            if(isDone){
                dismissDialog();
            } else {
                if (currentFile != null){
                    itemNameView.setText(currentFile.getName());
                    totalItemView.setText(totalItem + " item(s)");
                    fromPathView.setText(currentFile.getPath());
                    currentItemView.setText(currentFile.getName());
                    totalProgressView.setText(completeItem+"/"+totalItem);

                    // In floats, a total of 0 (a folder holding only empty folders) gives 0
                    // rather than a division error.
                    int percentage = (int) (completeItem * 100f / totalItem);

                    // Example: 3 of 12 items gives 300f / 12 = 25.0, cast to 25.
                    progressBar.setProgress(percentage);
                }
            }
        }
    };

    /**
     * Does nothing when the activity is finishing or the dialog is not showing, so both the cancel
     * button and the isDone report can call it without harm.
     */
    public final void dismissDialog(){
        if(!activity.isFinishing() && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
