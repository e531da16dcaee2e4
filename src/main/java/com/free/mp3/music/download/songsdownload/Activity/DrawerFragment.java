/*
 * Builds a navigation drawer whose rows open other screens and ties it to the host's toolbar. The
 * host calls setupDrawer with its DrawerLayout and Toolbar; onClick closes the drawer through the
 * stored drawerLayout. That close is wrapped in a try, so if setup never ran, the failure is only
 * logged and navigation still happens. The searchLinear, youtubeLinear and downloadsLinear rows
 * ask InterstitialAds to show an ad after starting their screen.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsActivity;
import com.free.mp3.music.download.songsdownload.Advertize.InterstitialAds;
import com.free.mp3.music.download.songsdownload.MainActivity;
import com.free.mp3.music.download.songsdownload.R;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;
import com.free.mp3.music.download.songsdownload.YtDownloadActivity;

public class DrawerFragment extends Fragment implements View.OnClickListener {
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    public TextView versionText;
    public View drawerView;
    Context context;
    private int selectedItem = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.drawer_layout, container, false);
        drawerView = view;
        // The hosting activity is kept as the context for the intents built in onClick.
        context=getActivity();
        versionText = view.findViewById(R.id.txt_app_version);
        LinearLayout searchLinear = view.findViewById(R.id.searchLinear);
        LinearLayout youtubeLinear = view.findViewById(R.id.youtubeLinear);
        LinearLayout downloadsLinear = view.findViewById(R.id.downloadsLinear);
        LinearLayout rateUsLinear = view.findViewById(R.id.rateUsLinear);
        LinearLayout moreAppsLinear = view.findViewById(R.id.moreAppsLinear);
        LinearLayout aboutUsLinear = view.findViewById(R.id.aboutUsLinear);
        searchLinear.setOnClickListener(this);
        youtubeLinear.setOnClickListener(this);
        downloadsLinear.setOnClickListener(this);
        rateUsLinear.setOnClickListener(this);
        moreAppsLinear.setOnClickListener(this);
        aboutUsLinear.setOnClickListener(this);

       // If the version lookup fails, the label is hidden.
       try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionText.setText("Version " + versionName);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }
        return view;
    }

    public void setupDrawer(DrawerLayout drawerLayout, final Toolbar toolbar) {

        this.drawerLayout = drawerLayout;
        // Opening and closing the drawer both invalidate the options menu, so the host rebuilds it
        // for the new state.
        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer slides. slideOffset goes from 0 (closed) to 1
                // (open), so alpha goes from 1 to 0.5; at halfway it is 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        // A toolbar navigation click opens the start drawer, or closes it if it is already open.
        drawerToggle.setToolbarNavigationClickListener(view -> toggleDrawer(view));
        this.drawerLayout.addDrawerListener(drawerToggle);

        // syncState is posted so it runs after the drawer layout has been laid out and knows
        // whether it is open.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

    }

    private void toggleDrawer(View v){
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else{
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The drawer closes before navigating. If setupDrawer was never called, drawerLayout is
        // null and the exception is only logged.
        try {
            drawerLayout.closeDrawers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case  R.id.searchLinear:{
                Intent i  = new Intent(context, MainActivity.class);
                startActivity(i);
                InterstitialAds.showInterstitialAd();
            }
            break;
            case  R.id.youtubeLinear:{
                Intent i  = new Intent(context, YtDownloadActivity.class);
                startActivity(i);
                InterstitialAds.showInterstitialAd();
            }
            break;
            case R.id.downloadsLinear:{
                Intent i = new Intent(context, OutputActivity.class);
                // Started for a result with request code 114.
                startActivityForResult(i, 114);
                InterstitialAds.showInterstitialAd();
            }
            break;
            case R.id.rateUsLinear:{
                AppUtils.rateApp(context);
                break;
            }

            case R.id.moreAppsLinear:{
                try {
                    // The analytics event is best effort: a failure is logged and the screen still
                    // opens.
                    Answers.getInstance().logCustom(new CustomEvent("MoreApp Clicked"));
                } catch (Exception e){
                    e.printStackTrace();
                }
                Intent moreApp= new Intent(context, CustomAdsActivity.class);
                startActivity(moreApp);
            }
            break;

            case R.id.aboutUsLinear:{
                Intent about= new Intent(context,AboutActivity.class);
                startActivity(about);
            }
        }
    }
}
