/*
 * Shows a confirmation dialog for deleting a list of paths and, on confirm, checks whether the
 * parent folder of the first path can be written before starting a DeleteTask. On Lollipop and
 * later, when FileAccess places that folder on an external SD card without write access, it asks
 * the user to grant folder access through the system tree picker and starts no deletion. Otherwise
 * it creates a CopyProgressDialog, which registers itself in the static progressListener, and
 * forwards every DeleteTask report to it; the final report also goes to completionListener.
 */
package com.free.mp3.music.download.songsdownload.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.free.mp3.music.download.songsdownload.Activity.AudioCutterFileSelectActivity;
import com.free.mp3.music.download.songsdownload.Activity.OutputActivity;
import com.free.mp3.music.download.songsdownload.Activity.VideoSelectActivity;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.deletion.ContextHolder;
import com.free.mp3.music.download.songsdownload.deletion.DeleteTask;
import com.free.mp3.music.download.songsdownload.deletion.FileAccess;

import java.io.File;
import java.util.ArrayList;

public final class DeleteDialog {
    /**
     * Called once, after the DeleteTask's final report with isDone true.
     */
    public OnCompleteListener completionListener;
    // Set by CopyProgressDialog so that it receives the deletion progress
    static OnProgressListener progressListener;
    Dialog dialog;
    Activity activity;

    public interface OnProgressListener {
        void onProgress(File path, int totalItem, int completeItem, boolean isDone);
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public DeleteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new Dialog. paths must hold full file paths, and an empty list makes the
     * remove button do nothing.
     */
    public final void showDeleteDialog(final ArrayList<String> paths) {
        this.dialog = new Dialog(this.activity);
        // It must be requested before setContentView, or Android throws.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.delete_dialog);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        // Keeps the keyboard closed when the dialog opens.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.show();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        Button cancel = this.dialog.findViewById(R.id.cancel);
        this.dialog.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paths.size() > 0) {
                    try {
                        // The anonymous positive-button callback below reaches the activity
                        // through this holder's context.
                        ContextHolder contextHolder = new ContextHolder(activity);
                        // The first path's folder stands for all the paths in the access checks.
                        File deleteTargetFile = new File(paths.get(0)).getParentFile();
                        Activity activity = DeleteDialog.this.activity;
                        // Lollipop is the first level with OPEN_DOCUMENT_TREE folder access.
                        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                        boolean fullSupport = FileAccess.isOnExternalSdCard(deleteTargetFile, activity);
                        // 0 or 1: go on deleting, 2: waiting for the user to grant folder access
                        int canDelete = 0;
                        if (isLollipop && fullSupport) {
                            // A missing target, or one that is not a folder, falls through to
                            // deletion with 0.
                            if (!deleteTargetFile.exists() || !deleteTargetFile.isDirectory()) {
                                canDelete = 0;
                            } else if (FileAccess.hasWriteAccess(deleteTargetFile, activity)) {
                                canDelete = 1;
                            } else {
                                // The folder's path is placed between the two summary strings in
                                // the explanation text.
                                final String summary = deleteTargetFile.getPath();
                                MaterialDialog.Builder b = new MaterialDialog.Builder(contextHolder.context);
                                b.theme(Theme.LIGHT);
                                b.title(R.string.needsaccess);
                                LayoutInflater inflater = (LayoutInflater) contextHolder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                final View accessView = inflater.inflate(R.layout.lexadrawer, null);
                                b.customView(accessView, true);
                                TextView textView = accessView.findViewById(R.id.description);
                                textView.setText(contextHolder.context.getResources().getString(R.string.needsaccesssummary) + summary + contextHolder.context.getResources().getString(R.string.needsaccesssummary1));
                                ((ImageView) accessView.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
                                b.positiveText(R.string.open);
                                b.negativeText(R.string.cancel);
                                b.positiveColor(Color.parseColor("#039BE5"));
                                b.negativeColor(Color.RED);
                                // Asks the user to pick the folder tree to grant write access
                                b.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        try {
                                            // Only these three activity types start the picker,
                                            // each with request code 3, so the chosen tree comes
                                            // back to that activity's result handling; any other
                                            // context does nothing.
                                            if (contextHolder.context instanceof AudioCutterFileSelectActivity) {
                                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                                ((AudioCutterFileSelectActivity) contextHolder.context).startActivityForResult(intent, 3);
                                            } else if (contextHolder.context instanceof VideoSelectActivity) {
                                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                                ((VideoSelectActivity) contextHolder.context).startActivityForResult(intent, 3);
                                            } else if (contextHolder.context instanceof OutputActivity) {
                                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                                ((OutputActivity) contextHolder.context).startActivityForResult(intent, 3);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                b.build().show();
                                // No DeleteTask starts in this case; a toast asks for permission
                                // and the confirmation dialog closes.
                                canDelete = 2;
                            }
                        } else if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT || !FileAccess.isOnExternalSdCard(deleteTargetFile, activity)) && !FileAccess.isWritable(new File(deleteTargetFile, "DummyFile"))) {
                            canDelete = 0;
                        } else {
                            canDelete = 1;
                        }
                        if (canDelete == 2) {
                            Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        } else if (canDelete == 1 || canDelete == 0) {
                            // Created before the DeleteTask, because its constructor registers the
                            // static progress listener that the task's reports are forwarded to.
                            CopyProgressDialog progressDialog = new CopyProgressDialog(activity, "Deleting Files");
                            // Each report goes to whichever CopyProgressDialog last registered
                            // progressListener; completionListener runs only on the isDone report.
                            new DeleteTask(activity, paths).listener = new DeleteTask.DeleteListener() {
                                @Override
                                public void onProgress(File currentFile, int totalItem, int completeItem, boolean isDone) {
                                    if(DeleteDialog.progressListener != null){
                                        DeleteDialog.progressListener.onProgress(currentFile, totalItem, completeItem, isDone);
                                    }
                                    if(isDone && completionListener != null){
                                        completionListener.onComplete();
                                    }
                                }
                            };

                            // Shown only while the activity is alive and the dialog is not already
                            // up.
                            if(!progressDialog.activity.isFinishing() && !progressDialog.dialog.isShowing()){
                                progressDialog.dialog.show();
                            }
                        }
                        // Reached after both the permission branch and the deletion branch.
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Cancel closes the dialog without deleting anything.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
