/*
 * Shows a three-column grid of promoted apps read from stored JSON, with pull-to-refresh. onCreate
 * wires the toolbar, adapter and SwipeRefreshLayout, then calls refreshAds once. refreshAds
 * rebuilds adsList in place, and CustomAdsAdapter holds that same list object, so
 * notifyDataSetChanged is enough to redraw. The refresh runs synchronously on the UI thread, so
 * the spinner is set and cleared within the same call.
 */
package com.free.mp3.music.download.songsdownload.Advertize.CustomAds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.free.mp3.music.download.songsdownload.AppController;
import com.free.mp3.music.download.songsdownload.Model.AdsModel;
import com.free.mp3.music.download.songsdownload.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomAdsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    public ArrayList<AdsModel> adsList;
    private CustomAdsAdapter adapter;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private CustomAdsActivity activity;
    private LinearLayout noAdsLayout;
    ArrayList<AdsModel> cachedAds1;
    ArrayList<AdsModel> cachedAds2;

    /**
     * Gson needs this TypeToken to keep the List<AdsModel> element type, which erasure would drop;
     * without it fromJson would build generic maps instead of AdsModel objects.
     */
    Type listType = new TypeToken<List<AdsModel>>() {
    }.getType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ads);
        activity = CustomAdsActivity.this;
        toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.more_apps);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(this::goBack);

        adsList = new ArrayList<>();
        // The adapter keeps this exact list object, so refreshAds must clear and refill it rather
        // than assign a new list.
        adapter = new CustomAdsAdapter(this, adsList);
        recyclerView = findViewById(R.id.excludeRecyclerView);
        noAdsLayout = findViewById(R.id.no_vdo_found_layout);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                refreshAds();
            }
        });

        refreshAds();

    }

    private void goBack(View view) {
        onBackPressed();
    }

    public final void refreshAds() {
        swipeRefresh.setRefreshing(true);
        adsList.clear();


        // An empty stored string means nothing is cached and gives an empty list without calling
        // Gson.
        if (!(AppController.getFirstAdsJson().equals(""))) {
            cachedAds1 = new Gson().fromJson(AppController.getFirstAdsJson(), listType);
        } else {
            cachedAds1 = new ArrayList<>();
        }
        if (!(AppController.getSecondAdsJson().equals(""))) {
            cachedAds2 = new Gson().fromJson(AppController.getSecondAdsJson(), listType);
        } else {
            cachedAds2 = new ArrayList<>();
        }


        // adsList is refilled from cachedAds1; notifyDataSetChanged redraws every cell because the
        // whole content changed.
        adsList.addAll(cachedAds1);
        adapter.notifyDataSetChanged();

        // With no ads the SwipeRefreshLayout itself is hidden, so pulling to refresh is
        // unavailable until the activity is created again and onCreate calls refreshAds.
        if (adsList.size() <= 0) {
            swipeRefresh.setVisibility(View.GONE);
            noAdsLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            noAdsLayout.setVisibility(View.GONE);
        }

        swipeRefresh.setRefreshing(false);
    }
}
