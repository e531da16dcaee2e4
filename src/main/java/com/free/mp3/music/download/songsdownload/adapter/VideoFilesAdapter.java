/*
 * Backs a RecyclerView list of audio files held as VideoDetailModel items. It reuses the
 * video_filesview_item row with the thumbnail card hidden. onBindViewHolder shows the name and the
 * formatted duration and wires two handlers. A row tap opens RingdroidEditActivity with the file
 * path in the "filePath" extra. The options button shows a popup: play opens the file in an
 * external audio app, cut does the same as a row tap, and share, delete and properties go to the
 * public actionListener. Unlike MediaListAdapter's static listener, this one belongs to the
 * instance and is assigned straight to the field.
 */
package com.free.mp3.music.download.songsdownload.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.AudioCutter.RingdroidEditActivity;
import com.free.mp3.music.download.songsdownload.Model.VideoDetailModel;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public final class VideoFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Read when the options button is tapped; while it is true the popup is built but not shown.
     */
    public boolean selectionMode = false;
    public long lastItemId = 0;
    /**
     * Must be assigned before share, delete or properties is chosen, since those menu cases call
     * it with no null check.
     */
    public VideoActionListener actionListener;
    public int selectedPosition = 0;
    /**
     * Held by reference; onBindViewHolder indexes it directly, so a changed list needs a notify
     * call before the next bind.
     */
    private ArrayList<VideoDetailModel> videos;
    private final AppCompatActivity activity;

    public interface VideoActionListener {
        void showProperties(VideoDetailModel video);

        void share(VideoDetailModel video);

        void delete(VideoDetailModel video);
    }


    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException. The list is
     * kept by reference, not copied, so later changes to it show after a notify call.
     */
    public VideoFilesAdapter(Context context, ArrayList<VideoDetailModel> list) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        videos = list;
    }

    /**
     * Ids equal positions, so they follow the row rather than the file: after item 0 is removed,
     * the file that had id 1 gets id 0.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured by both handlers, which are replaced on every bind, so a recycled holder always
        // acts on its current item.
        final VideoDetailModel video = videos.get(position);
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Any exception from starting the editor is caught and printed, so a failed start
                // leaves the screen as it was.
                try {
                    Intent intent = new Intent(context, RingdroidEditActivity.class);
                    intent.putExtra("filePath", video.getPath());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.moreOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopupMenu popup = new PopupMenu(VideoFilesAdapter.this.context, viewHolder.moreOptionButton);
                popup.setGravity(Gravity.END);
                popup.inflate(R.menu.options_menu);
                // The cut entry of the shared options menu stays visible here with a new label,
                // and it opens the same editor as a row tap.
                popup.getMenu().findItem(R.id.op_menu_cutvideo).setTitle("Cut Audio");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.op_menu_property:
                                actionListener.showProperties(video);
                                break;
                            case R.id.op_menu_play:
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    File file = new File(video.getPath());
                                    Uri fileURI = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        fileURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                                    } else {
                                        fileURI = Uri.fromFile(file);
                                    }
                                    // Gives the receiving app read access to the content URI.
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(fileURI, "audio/*");
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    break;
                                }
                                break;
                            case R.id.op_menu_share:
                                actionListener.share(video);
                                break;
                            case R.id.op_menu_delete:
                                actionListener.delete(video);
                                break;
                            case R.id.op_menu_cutvideo:
                                // The break inside try leaves the switch once the start succeeds;
                                // on failure the stack trace is printed and the break after the
                                // catch ends the case.
                                try {
                                    Intent intent = new Intent(context, RingdroidEditActivity.class);
                                    intent.putExtra("filePath", video.getPath());
                                    context.startActivity(intent);
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // Returning false reports the item click as not consumed.
                        return false;
                    }
                });

                if (!selectionMode) {
                    popup.show();
                }
            }
        });
        // Every row shows the placeholder image and hides the thumbnail card. durationSecText
        // keeps whatever visibility the layout gives it and only receives the formatted duration.
        viewHolder.dummyImageView.setVisibility(View.VISIBLE);
        viewHolder.thumbCard.setVisibility(View.GONE);
        viewHolder.nameText.setText(video.getName());
        viewHolder.durationSecText.setText(AppUtils.formatDuration(video.getDuration()));
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        if (videos == null)
            return 0;
        return videos.size();
    }

    final class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView thumbCard;
        ImageView aspectImageView, moreOptionButton;
        AppCompatImageView dummyImageView;
        TextView videoCountText, nameText, durationSecText, dateText, durationText, sizeText, resolutionText, locationText;
        RelativeLayout selectionLayout;
        LinearLayout videoLengthLayout;

        /**
         * Looks up each row view once, when the holder is created; an id missing from the layout
         * leaves its field null.
         */
        VideoViewHolder(View rootView) {
            super(rootView);
            this.aspectImageView = rootView.findViewById(R.id.aspectImage);
            this.dummyImageView = rootView.findViewById(R.id.dummyImage);
            this.thumbCard = rootView.findViewById(R.id.img_thumb_card);
            this.moreOptionButton = rootView.findViewById(R.id.more_option);
            this.selectionLayout = rootView.findViewById(R.id.selectionLayout);
            this.nameText = rootView.findViewById(R.id.txtVideoName);
            this.durationText = rootView.findViewById(R.id.txtDuration);
            this.durationSecText = rootView.findViewById(R.id.txtDurationSec);
            this.locationText = rootView.findViewById(R.id.txtLocation);
            this.dateText = rootView.findViewById(R.id.txtDate);
            this.sizeText = rootView.findViewById(R.id.txtSize);
            this.resolutionText = rootView.findViewById(R.id.txtResolution);
            this.videoCountText = rootView.findViewById(R.id.txtVideoCount);
            this.videoLengthLayout = rootView.findViewById(R.id.videoLengthLinear);
        }
    }

}
