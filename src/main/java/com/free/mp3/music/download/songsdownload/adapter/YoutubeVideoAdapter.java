/*
 * Backs a RecyclerView list of online video results held as VideoModel items, reusing the
 * video_filesview_item row layout. onBindViewHolder sets the title and channel text, loads the
 * thumbnail and attaches a popup to the options button. Every item in that popup goes to the
 * public DownloadActionListener: share, play, MP3 download and video download pass the bound
 * VideoModel, while properties passes nothing. Rows get no tap handler of their own, so every
 * action goes through the popup, which stays hidden while selectionMode is true.
 */
package com.free.mp3.music.download.songsdownload.adapter;

import android.content.Context;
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
import com.free.mp3.music.download.songsdownload.Model.VideoModel;
import com.free.mp3.music.download.songsdownload.R;

import java.util.ArrayList;

public final class YoutubeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean selectionMode = false;
    /**
     * Assigned directly by the owner. Every menu case calls it with no null check, so it must be
     * set before the popup is used.
     */
    public DownloadActionListener actionListener;
    private final String mediaType;
    private final Context context;
    /**
     * Held by reference. A null list reads as empty, but binding indexes it with no bounds check.
     */
    private ArrayList<VideoModel> videos;
    private final AppCompatActivity activity;

    public interface DownloadActionListener {
        /**
         * Takes no item, so the handler cannot tell from this call which row asked for properties.
         */
        void showProperties();

        void share(VideoModel video);

        void play(VideoModel video);

        void downloadMp3(VideoModel video);
        void downloadVideo(VideoModel video);

    }


    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException. The list is
     * kept by reference, not copied.
     */
    public YoutubeVideoAdapter(Context context, ArrayList<VideoModel> list, String mediaType) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        videos = list;
        this.mediaType = mediaType;
    }


    /**
     * Ids are positions, so they follow rows, not videos.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the local-file adapters; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, parent, false);
        return new YoutubeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured by the menu handler, which is replaced on each bind, so a recycled holder acts
        // on the video it now shows.
        final VideoModel video = videos.get(position);
        final YoutubeViewHolder viewHolder = (YoutubeViewHolder) holder;
        viewHolder.moreOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopupMenu popup = new PopupMenu(YoutubeVideoAdapter.this.context, viewHolder.moreOptionButton);
                popup.setGravity(Gravity.END);
                // Inflates download_options_menu rather than the local-file options_menu.
                popup.inflate(R.menu.download_options_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.op_menu_share:
                                actionListener.share(video);
                                break;
                            case R.id.op_menu_downloadmp3:
                                actionListener.downloadMp3(video);
                                break;
                            case R.id.op_menu_downloadvideo:
                                actionListener.downloadVideo(video);
                                break;
                            case R.id.op_menu_property:
                                actionListener.showProperties();
                                break;
                            case R.id.op_menu_play:
                                actionListener.play(video);
                                break;
                        }
                        // Returning false reports the item click as not consumed.
                        return false;
                    }
                });

                if (!selectionMode) {
                    popup.show();//showing popup menu
                }
            }
        });

        viewHolder.titleText.setText(video.getTitle());
        // Every bind hides the placeholder and shows the thumbnail card, so each row uses the
        // thumbnail layout.
        viewHolder.dummyImageView.setVisibility(View.GONE);
        viewHolder.thumbCard.setVisibility(View.VISIBLE);
        // channelText is the txtDurationSec view, which the local-file adapters fill with a
        // duration, so here the channel title appears in that slot.
        viewHolder.channelText.setText(video.getChannelTitle());
        // The model's thumbnail value is passed to Glide with aspectImageView, inside thumbCard, as
        // the target.
        Glide.with(context)
                .load(video.getThumbnail()).centerCrop().crossFade().into(viewHolder.aspectImageView);
    }

    @Override
    public final int getItemCount() {
        if (videos == null)
            return 0;
        return videos.size();
    }

    /**
     * Maps the shared row ids to fields named for this list: txtVideoName holds the title and
     * txtDurationSec holds the channel.
     */
    final class YoutubeViewHolder extends RecyclerView.ViewHolder {
        CardView thumbCard;
        ImageView aspectImageView, moreOptionButton;
        AppCompatImageView dummyImageView;
        TextView videoCountText, titleText, channelText, dateText, durationText, sizeText, resolutionText, locationText;
        RelativeLayout selectionLayout;
        LinearLayout videoLengthLayout;

        /**
         * Each view is looked up once per holder; an id missing from the layout leaves its field
         * null.
         */
        YoutubeViewHolder(View rootView) {
            super(rootView);
            this.aspectImageView = rootView.findViewById(R.id.aspectImage);
            this.dummyImageView = rootView.findViewById(R.id.dummyImage);
            this.thumbCard = rootView.findViewById(R.id.img_thumb_card);
            this.moreOptionButton = rootView.findViewById(R.id.more_option);
            this.selectionLayout = rootView.findViewById(R.id.selectionLayout);
            this.titleText = rootView.findViewById(R.id.txtVideoName);
            this.durationText = rootView.findViewById(R.id.txtDuration);
            this.channelText = rootView.findViewById(R.id.txtDurationSec);
            this.locationText = rootView.findViewById(R.id.txtLocation);
            this.dateText = rootView.findViewById(R.id.txtDate);
            this.sizeText = rootView.findViewById(R.id.txtSize);
            this.resolutionText = rootView.findViewById(R.id.txtResolution);
            this.videoCountText = rootView.findViewById(R.id.txtVideoCount);
            this.videoLengthLayout = rootView.findViewById(R.id.videoLengthLinear);
        }
    }

}
