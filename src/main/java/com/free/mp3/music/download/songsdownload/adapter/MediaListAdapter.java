/*
 * Backs a RecyclerView list of local media files, each row inflated from video_filesview_item,
 * treated as video when mediaType equals "Videos" ignoring case and as audio otherwise.
 * onBindViewHolder fills a row from the VideoDetailModel at its position and attaches two click
 * handlers. A row tap opens the file in an external app through a chooser. The options button
 * builds a popup whose share, delete and properties items go to the MediaActionListener, while its
 * play item repeats the row-tap logic. That listener lives in a static field shared by every
 * instance, so setActionListener must run before any of those three items is chosen, and the last
 * call applies to all adapters.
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

import com.bumptech.glide.Glide;
import com.free.mp3.music.download.songsdownload.Model.VideoDetailModel;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public final class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public flag read when the options button is tapped. While it is true the popup is still
     * built but never shown; this class only reads it, and outside code sets it.
     */
    public boolean selectionMode = false;
    private final String mediaType;
    private final Context context;
    /**
     * Static, so one listener serves every MediaListAdapter at once. The share, delete and
     * properties menu cases call it with no null check, so they throw NullPointerException until
     * setActionListener has stored a listener.
     */
    private static MediaActionListener actionListener;
    /**
     * Held by reference from the constructor. A null list counts as empty, but onBindViewHolder
     * indexes it with no bounds check, so any change the caller makes needs a notify call before
     * the next bind.
     */
    private ArrayList<VideoDetailModel> videos;
    private final AppCompatActivity activity;

    public interface MediaActionListener {
        void showProperties(VideoDetailModel video);

        void share(VideoDetailModel video);

        void delete(VideoDetailModel video);
    }


    public static void setActionListener(MediaActionListener listener) {
        actionListener = listener;
    }


    /**
     * mediaType must not be null. It is compared against "Videos" ignoring case, and any other
     * value means audio. The context must be an AppCompatActivity, or the cast throws
     * ClassCastException. The list is kept by reference.
     */
    public MediaListAdapter(Context context, ArrayList<VideoDetailModel> list, String mediaType) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        videos = list;
        this.mediaType = mediaType;
    }


    /**
     * Ids are just positions, so an id follows the row, not the file. Position 3 has id 3 whatever
     * file sits there, and removing item 0 gives the file that had id 1 the id 0.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the layout's params be resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both handlers below capture this item, and fresh handlers are attached on every bind, so
        // a recycled holder acts on the file it now shows rather than on the one it showed before.
        final VideoDetailModel video = videos.get(position);
        final MediaViewHolder viewHolder = (MediaViewHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (mediaType.equalsIgnoreCase("Videos")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(video.getPath());

                    Uri fileURI;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileURI = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                    } else {
                        fileURI = Uri.fromFile(file);
                    }
                    // Lets the chosen app read the content URI; without this grant the receiving
                    // app cannot open it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileURI, "video/*");
                    // createChooser always shows the app picker, titled here by media type.
                    context.startActivity(Intent.createChooser(intent, "Open Video"));
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(video.getPath());

                    Uri fileURI = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    } else {
                        fileURI = Uri.fromFile(file);
                    }
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileURI, "audio/*");
                    context.startActivity(Intent.createChooser(intent, "Play"));
                }
            }
        });


        viewHolder.moreOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A new popup is built on each tap, anchored to the options button and aligned to
                // its end edge.
                PopupMenu popup = new PopupMenu(MediaListAdapter.this.context, viewHolder.moreOptionButton);
                popup.setGravity(Gravity.END);
                popup.inflate(R.menu.options_menu);
                // The shared options_menu also serves other lists; its cut-video entry is hidden
                // for this one.
                popup.getMenu().findItem(R.id.op_menu_cutvideo).setVisible(false);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.op_menu_share:
                                // share, delete and properties pass the bound item to the static
                                // listener. This adapter never edits its list, so removing a
                                // deleted row is left to whoever owns the list, followed by a
                                // notify call.
                                actionListener.share(video);
                                break;
                            case R.id.op_menu_delete:
                                actionListener.delete(video);
                                break;
                            case R.id.op_menu_property:
                                actionListener.showProperties(video);
                                break;
                            // This repeats the row-tap code line for line, so any change to how a
                            // file is opened has to be made in both places.
                            case R.id.op_menu_play:
                                if (mediaType.equalsIgnoreCase("Videos")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    File file = new File(video.getPath());

                                    Uri fileURI = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        fileURI = FileProvider.getUriForFile(context,
                                                context.getApplicationContext().getPackageName() + ".provider", file);
                                    } else {
                                        fileURI = Uri.fromFile(file);
                                    }
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(fileURI, "video/*");
                                    context.startActivity(Intent.createChooser(intent, "Open Video"));
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    File file = new File(video.getPath());

                                    Uri fileURI = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        fileURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                                    } else {
                                        fileURI = Uri.fromFile(file);
                                    }
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(fileURI, "audio/*");
                                    context.startActivity(Intent.createChooser(intent, "Play"));
                                }
                                break;
                        }
                        // Returning false reports the item click as not consumed by this listener.
                        return false;
                    }
                });

                // In selection mode the options button gives no visible response.
                if (!selectionMode) {
                    popup.show();//showing popup menu
                }
            }
        });

        viewHolder.nameText.setText(video.getName());
        // Each branch sets all three visibilities explicitly, so which thumbnail and which
        // duration view appear never depends on the layout's defaults.
        if (mediaType.equalsIgnoreCase("Videos")) {
            viewHolder.dummyImageView.setVisibility(View.GONE);
            viewHolder.durationSecText.setVisibility(View.GONE);
            viewHolder.thumbCard.setVisibility(View.VISIBLE);
            // Video rows show the duration inside the thumbnail card and pass the file path to Glide
            // with aspectImageView as the target. Audio rows show the duration in durationSecText
            // instead.
            viewHolder.durationText.setText(AppUtils.formatDuration(video.getDuration()));
            Glide.with(context)
                    .load(video.getPath()).centerCrop().crossFade().into(viewHolder.aspectImageView);
        } else {
            viewHolder.dummyImageView.setVisibility(View.VISIBLE);
            viewHolder.durationSecText.setVisibility(View.VISIBLE);
            viewHolder.thumbCard.setVisibility(View.GONE);
            viewHolder.durationSecText.setText(AppUtils.formatDuration(video.getDuration()));
        }
    }

    @Override
    public final int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if (videos == null)
            return 0;
        return videos.size();
    }

    /**
     * Holds the views of one row so that binding does not search the view tree again.
     */
    final class MediaViewHolder extends RecyclerView.ViewHolder {
        CardView thumbCard;
        ImageView aspectImageView, moreOptionButton;
        AppCompatImageView dummyImageView;
        TextView videoCountText, nameText, durationSecText, dateText, durationText, sizeText, resolutionText, locationText;
        RelativeLayout selectionLayout;
        LinearLayout videoLengthLayout;

        /**
         * Looks up every view once, when the holder is created; findViewById returns null for an
         * id that is absent from the inflated layout.
         */
        MediaViewHolder(View rootView) {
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
