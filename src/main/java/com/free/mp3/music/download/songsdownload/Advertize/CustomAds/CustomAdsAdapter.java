/*
 * Binds promoted-app entries to grid cells: each cell shows the app name and icon and opens the
 * app's Google Play details page when tapped. The adapter reads the list passed by its owner
 * without copying it, so the owner's changes appear after notifyDataSetChanged. An icon comes from
 * a .jpg under external storage when CustomAdsLoader has already saved one there; otherwise Glide
 * loads the icon URL.
 */
package com.free.mp3.music.download.songsdownload.Advertize.CustomAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.free.mp3.music.download.songsdownload.Model.AdsModel;
import com.free.mp3.music.download.songsdownload.R;

import java.io.File;
import java.util.ArrayList;

public final class CustomAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public CustomAdsAdapter(Context context, ArrayList<AdsModel> adsModels) {
        this.context = context;
        this.ads = adsModels;
    }

    private final Context context;
    private ArrayList<AdsModel> ads;


    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_ads_item, parent, false);
        return new AdViewHolder(view);
    }

    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AdsModel ad = this.ads.get(position);
        AdViewHolder viewHolder = (AdViewHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                try {
                    // The event name joins app name and package, e.g. "Player_com.example.player";
                    // any exception from logging is swallowed so the store page still opens.
                    Answers.getInstance().logCustom(new CustomEvent(ad.getAppName()+"_"+ad.getPackageName()));
                } catch(Exception e){

                }
                // The details URL is built from the package name and handed to whichever app
                // handles ACTION_VIEW, started from the adapter's context.
                String url = "https://play.google.com/store/apps/details?id=" + ad.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                CustomAdsAdapter.this.context.startActivity(i);
            }
        });

        viewHolder.appName.setText(ad.getAppName());

        // Prefer the icon cached on external storage, else load it from its URL
        File f = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName() + "/" + ad.getPackageName() + ".jpg");
        // The path matches the one CustomAdsLoader writes: external storage, a dot folder named
        // after this app's package, then the ad's package plus .jpg.
        if (f.exists()) {
            Glide.with(this.context).load(f).centerCrop().crossFade().into(viewHolder.icon);

        } else {
            Glide.with(this.context).load(ad.getAppIcon()).centerCrop().crossFade().into(viewHolder.icon);
        }
    }

    public final int getItemCount() {
        // A null list counts as zero items.
        return this.ads == null ? 0 : this.ads.size();
    }

    public final long getItemId(int position) {
        // The id is the position itself, so it changes when items move.
        return position;
    }

    final class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appName;
        TextView appDescription;

        AdViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.ivAds);
            appName = v.findViewById(R.id.txtAppName);
            appDescription = v.findViewById(R.id.tvAppDesc);
        }
    }
}
