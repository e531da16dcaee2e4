/*
 * Home screen that sets up a toolbar and a full-width navigation drawer, starts ad loading, and
 * opens the audio cutter, video cutter, video-to-audio and output screens when their views are
 * tapped. onClick starts each screen for a result with request codes 111 to 114, and
 * onActivityResult maps the same codes back to calls on the PreloadAds instance created in
 * onCreate, so onCreate must run before any result arrives. The options menu routes to the custom
 * ads screen and to the share and rate helpers.
 */
package com.free.mp3.music.download.songsdownload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.free.mp3.music.download.songsdownload.Activity.AudioCutterFileSelectActivity;
import com.free.mp3.music.download.songsdownload.Activity.DrawerFragment;
import com.free.mp3.music.download.songsdownload.Activity.OutputActivity;
import com.free.mp3.music.download.songsdownload.Activity.VideoSelectActivity;
import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsActivity;
import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsLoader;
import com.free.mp3.music.download.songsdownload.Advertize.PreloadAds;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;
import com.google.android.gms.ads.MobileAds;

public class MainActivityOld extends AppCompatActivity  {

    private Toolbar toolbar;
    private DrawerFragment drawerFragment;
    private PreloadAds adManager;
    /**
     * Computed once when the class loads; each sibling constant appends a folder to trimmerDir, so
     * audioCutterDir is trimmerDir + "/AudioCutter".
     */
    public static final String trimmerDir =  Environment.getExternalStorageDirectory() + "/TrimmerData";
    public static final String audioCutterDir = trimmerDir + "/AudioCutter";
    public static final String videoCutterDir = trimmerDir + "/VideoCutter";
    public static final String videoToAudioCutterDir = trimmerDir + "/VideoToAudioCutter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainold);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        adManager = new PreloadAds(this);
        adManager.showAdWithChance(2);

        // A failure while loading custom ads is only printed, so the rest of the screen still gets
        // built.
        try{
            new CustomAdsLoader(this).loadAds("ad1");
        }catch (Exception e){
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // Screen size goes into the AppController statics first, because the drawer width below is
        // read back from them.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppController.screenHeight = metrics.heightPixels;
        AppController.screenWidth = metrics.widthPixels;

        drawerFragment = (DrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        // The cast only works while drawerView's parent is a DrawerLayout; width is set to the
        // full screen width and gravity START opens the drawer from the leading edge.
        DrawerLayout.LayoutParams param = (DrawerLayout.LayoutParams) drawerFragment.drawerView.getLayoutParams();
        param.width = AppController.getScreenWidth();
        param.gravity = Gravity.START;

        drawerFragment.drawerView.setLayoutParams(param);


        // Called after the layout params are applied, so the drawer is wired to the toolbar with
        // its final width.
        drawerFragment.setupDrawer(
                findViewById(R.id.drawerLayout), toolbar);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true; any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.moreApps:
                try {
                    // Logging errors are swallowed so that the tap still opens the custom ads
                    // screen.
                    Answers.getInstance().logCustom(new CustomEvent("MoreApp Clicked"));
                }catch (Exception e){
                }
                startActivity(new Intent(this, CustomAdsActivity.class));
                return true;
            case R.id.shareApp:
                AppUtils.shareApp(this);
                return true;

            case R.id.rateApp:
                AppUtils.rateApp(this);
                return true;


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dispatches on the tapped view's id; ids not listed do nothing. Each request code pairs with
     * a case in onActivityResult.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.VideoToAudioCutter:
                // The same VideoSelectActivity serves both video modes; only the "activityFlag"
                // extra and the request code (113 here, 112 for the cutter) tell them apart.
                Intent videoToAudioCutterFileSelector = new Intent(this, VideoSelectActivity.class);
                videoToAudioCutterFileSelector.putExtra("activityFlag" , "VideoToAudio");
                startActivityForResult(videoToAudioCutterFileSelector , 113);
                break;
            case R.id.audioCutter:
                Intent fileSelector = new Intent(this, AudioCutterFileSelectActivity.class);
                startActivityForResult(fileSelector , 111);
                break;
            case R.id.videoCutter:
                Intent videoCutterFileSelector = new Intent(this, VideoSelectActivity.class);
                videoCutterFileSelector.putExtra("activityFlag" , "VideoCutter");
                startActivityForResult(videoCutterFileSelector , 112);
                break;
            case R.id.OutputLayout:
                Intent outputFileSelector = new Intent(this, OutputActivity.class);
                startActivityForResult(outputFileSelector , 114);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 111, 112 and 113 load a random interstitial and 114 shows the preloaded ad;
        // resultCode and data are ignored, so this runs even when the user cancels.
        switch (requestCode){
            case 112:
                adManager.loadRandomInterstitial();
                break;
            case 113:
                adManager.loadRandomInterstitial();
                break;
            case 111:
                adManager.loadRandomInterstitial();
                break;
            case 114:
                adManager.showPreloadedAd();
                break;
        }
    }
}
