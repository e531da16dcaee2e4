/*
 * Screen where a YouTube link is pasted into a search field or shared in from another app, then
 * downloaded as MP3 or MP4. Both entry points store the link in pendingLink and call handleLink,
 * which checks connectivity and the link pattern, builds a VideoModel from the extracted id and
 * opens a choice dialog that hands a target path to DownloadDialog. onCreate also sets up
 * interstitial, preloaded, banner and custom ads, the toolbar and drawer, and randomly decides
 * whether to show a house ad card built from JSON held by AppController. networkChecker and
 * downloader are created in onCreate before the shared-link path calls handleLink.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.free.mp3.music.download.songsdownload.Activity.DrawerFragment;
import com.free.mp3.music.download.songsdownload.Activity.OutputActivity;
import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsActivity;
import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsLoader;
import com.free.mp3.music.download.songsdownload.Advertize.InterstitialAds;
import com.free.mp3.music.download.songsdownload.Advertize.PreloadAds;
import com.free.mp3.music.download.songsdownload.Model.AdsModel;
import com.free.mp3.music.download.songsdownload.Model.VideoModel;
import com.free.mp3.music.download.songsdownload.Utils.AppUtils;
import com.free.mp3.music.download.songsdownload.Utils.FileNameSanitizer;
import com.free.mp3.music.download.songsdownload.Utils.NetworkChecker;
import com.free.mp3.music.download.songsdownload.Utils.youtube.TitleSanitizer;
import com.free.mp3.music.download.songsdownload.fetch.DownloadDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class YtDownloadActivity extends AppCompatActivity  {


    private Toolbar toolbar;
    private DrawerFragment drawerFragment;
    public PreloadAds adManager;
    private SearchView searchView;
    private NetworkChecker networkChecker;
    private DownloadDialog downloader;
    /**
     * Last link received from a share intent or a search submit; handleLink reads it rather than
     * taking a parameter.
     */
    String pendingLink;
    Dialog loadingDialog;
    /**
     * Evaluated once at class load from the external storage root.
     */
    public static final String downloadDir =  Environment.getExternalStorageDirectory() + "/Mp3MusicDownload";

    ArrayList<AdsModel> ads;
    /**
     * adIndex is the next ad to show and lastAdIndex the one on screen; after one display adIndex
     * is 1 and lastAdIndex is 0.
     */
    int adIndex = 0;
    int lastAdIndex = 0;
    ImageView adImage;
    TextView adTitle;
    TextView adDescription;
    TextView adDownload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_download_activity);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Created and loaded only while InterstitialAds.interstitialAd is null; later creations skip
        // this block.
        if (InterstitialAds.interstitialAd == null) {
            new InterstitialAds(this);
            InterstitialAds.loadInterstitialAd();
        }

        //There is a cases where others apps share a link to our app, this will download it directly
        if (savedInstanceState == null && Intent.ACTION_SEND.equals(getIntent().getAction())
                && getIntent().getType() != null && "text/plain".equals(getIntent().getType())) {

            String possibleUrl = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            // A link counts as YouTube if it contains "://youtu.be/" or "youtube.com/watch?v=";
            // anything else shows an error and closes the screen.
            if (possibleUrl != null && (possibleUrl.contains("://youtu.be/") || possibleUrl.contains("youtube.com/watch?v="))) {
                InterstitialAds.showInterstitialAd();
                // The link is only stored here; it is handled further down, once the search view
                // and downloader exist.
                this.pendingLink = possibleUrl;
            } else {
                Toast.makeText(YtDownloadActivity.this, R.string.error_no_yt_link, Toast.LENGTH_LONG).show();
                finish();
            }
        }

        try {
            TextView txt_howtouse = findViewById(R.id.txt_howtouse);
            // OR-ing the underline flag keeps the paint flags already set on the view.
            txt_howtouse.setPaintFlags(txt_howtouse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Opens the URL from the introvideo string resource in whatever app handles
            // ACTION_VIEW.
            txt_howtouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getString(R.string.introvideo);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created before the search listener and handleLink, both of which call isConnected.
        networkChecker  = new NetworkChecker(this);

        adManager = new PreloadAds(this);
        adManager.showAdWithChance(3);
        adManager.preloadAd();


        AdView bannerAdView = findViewById(R.id.adView);
        adManager.loadBanner(bannerAdView);


        try{
            new CustomAdsLoader(this).loadAds("ad1");
        }catch (Exception e){
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon acts as a back press.
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppController.screenHeight = metrics.heightPixels;
        AppController.screenWidth = metrics.widthPixels;

        drawerFragment = (DrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        DrawerLayout.LayoutParams param = (DrawerLayout.LayoutParams) drawerFragment.drawerView.getLayoutParams();
        param.width = AppController.getScreenWidth();
        param.gravity = Gravity.START;

        drawerFragment.drawerView.setLayoutParams(param);


        drawerFragment.setupDrawer(
                findViewById(R.id.drawerLayout), toolbar);

        this.searchView = findViewById(R.id.search_view);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {



            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint("Enter video link");


            // Keeps the keyboard from switching to a full-screen extract editor and makes its
            // action key a search key.
            final int options = searchView.getImeOptions()
                    | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_FLAG_NO_FULLSCREEN
                    | EditorInfo.IME_ACTION_SEARCH;
            searchView.setImeOptions(options);
            // The listener is attached in a posted runnable, so it runs after the current work on
            // the UI thread rather than during onCreate.
            searchView.post(() -> setupSearchListener());

            searchView.clearFocus();
            // Expands and de-iconifies the view so it shows as an open text field, then empties
            // the query and drops focus.
            searchView.onActionViewExpanded();
            searchView.setIconified(false);

            if (this.searchView != null) {
                this.searchView.setQuery("", false);
                this.searchView.clearFocus();
            }
        }

        // Must exist before handleLink runs below, because the dialog choice calls
        // downloader.startDownload.
        downloader = new DownloadDialog(this);

        // Not cancelable, untitled, with a transparent window and the keyboard hidden; only its
        // loading text is hidden here.
        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.ad_preload_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView text = loadingDialog.findViewById(R.id.txt_loading);
        text.setVisibility(View.GONE);



        try {
            Log.d("MainActivity", "onCreate: " + pendingLink );
            // For a shared link, the search view shows the link and is disabled, then handleLink
            // runs directly.
            if(pendingLink != null && !TextUtils.isEmpty(pendingLink)){
                searchView.setQuery(pendingLink, true);
                searchView.clearFocus();
                searchView.setEnabled(false);
                searchView.setClickable(false);
                handleLink();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        adImage = findViewById(R.id.ad_img);
        adTitle = findViewById(R.id.ad_title);
        adDescription = findViewById(R.id.ad_desc);
        adDownload = findViewById(R.id.ad_download);

        // The TypeToken keeps the List<AdsModel> element type, which Gson needs to build AdsModel
        // objects rather than generic maps.
        Type type = new TypeToken<List<AdsModel>>() {}.getType();

        // An empty stored string gives an empty list, so ads is never null in the code below.
        if(!AppController.getFirstAdsJson().equals("")){
            ads = new Gson().fromJson(AppController.getFirstAdsJson() , type);
        }else{
            ads = new ArrayList<>();
        }

        adDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the card is visible, adIndex was already incremented after display, so
                // adIndex-1 equals lastAdIndex.
                Answers.getInstance().logCustom(new CustomEvent("mainPageAd " +ads.get(adIndex-1).getAppName()));
                try{
                    // The Play Store URL is built from the package name of the ad on screen;
                    // errors from the lookup or the launch are only printed.
                    String url ="https://play.google.com/store/apps/details?id="+ads.get(lastAdIndex).getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The custom ad is shown about once in six launches
        if(ads.size() > 0){
            if(new Random().nextInt(6) == 1){
                adDownload.setVisibility(View.VISIBLE);
                // adIndex starts at 0 on every creation, so the first entry of the list is the one
                // shown.
                if(adIndex < ads.size()) {
                    lastAdIndex = adIndex;
                    adTitle.setText(ads.get(adIndex).getAppName());
                    adDescription.setText(ads.get(adIndex).getAppDescription());
                    // Looks for a cached image named after the ad's package inside a hidden folder
                    // named after this app's package; if it is missing, Glide loads the ad's icon
                    // value instead.
                    File imgFile = new File(Environment.getExternalStorageDirectory() + "/."+getPackageName()+"/" +ads.get(adIndex).getPackageName()+ ".jpg");
                    if (imgFile.exists()) {
                        Glide.with(this)
                                .load(imgFile)
                                .centerCrop()
                                .crossFade()
                                .into(adImage);
                    } else {
                        Glide.with(this)
                                .load(ads.get(adIndex).getAppIcon())
                                .centerCrop()
                                .crossFade()
                                .into(adImage);
                    }
                    adIndex++;
                }
            }else{
                // Both the random miss and an empty ad list hide the download button.
                adDownload.setVisibility(View.GONE);
            }
        }else{
            adDownload.setVisibility(View.GONE);
        }

    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * Returning false from onQueryTextSubmit lets SearchView also carry out its default submit
     * action.
     */
    private void setupSearchListener() {


        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
             {
                 @Override
                 public boolean onQueryTextSubmit(String query) {
                     AppUtils.hideKeyboard(YtDownloadActivity.this);
                     if (searchView != null) {
                         searchView.clearFocus();
                     }
                     // The query is stored even when offline, but handleLink only runs when
                     // connected.
                     pendingLink = query;
                     if(networkChecker.isConnected()){
                         handleLink();
                     }
                     Log.d("MainActivity", "onQueryTextSubmit: " + query);
                     return false;
                 }

                 @Override
                 public boolean onQueryTextChange(String newText) {
                     // Do nothing
                     return false;
                 }

             });
    }

    /**
     * Re-runs handleLink on the current pendingLink.
     */
    public void onClick(View v) {
        handleLink();
    }

    /**
     * Applies the same YouTube pattern test as the share path; passing links get their id from
     * TitleSanitizer.extractVideoId and a fixed title, so every file name below comes from
     * "Download Video".
     */
    private void handleLink() {

            if(networkChecker.isConnected()) {

                String uri = pendingLink;
                if (uri != null && (uri.contains("://youtu.be/") || uri.contains("youtube.com/watch?v="))) {

                    String videoId = TitleSanitizer.extractVideoId(uri);
                    VideoModel model = new VideoModel();

                    model.setVideoid(videoId);
                    model.setTitle("Download Video");
                    model.setChannelTitle("Yt");
                    showDownloadDialog(model);

                } else {
                    Toast.makeText(YtDownloadActivity.this, R.string.error_no_yt_link, Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(YtDownloadActivity.this, "Please give a permission to save mp3 and videos.", Toast.LENGTH_SHORT).show();
            }
    }

    private void showDownloadDialog(VideoModel model) {
        // Item 0 saves an MP3 in the music directory and item 1 an MP4 in the video directory,
        // each named from the sanitized title plus the extension.
        final CharSequence[] items = {"Download Mp3", "Download Video"};
        AlertDialog.Builder builder = new AlertDialog.Builder(YtDownloadActivity.this);
        builder.setTitle("Download as");
        builder.setItems(items, (dialog, item) -> {
            if (item == 0) {
                String mp3Path = AppUtils.getMusicDirPath() + FileNameSanitizer.removeIllegalChars(model.getTitle()) + ".mp3";
                downloader.startDownload(model, mp3Path, ".mp3");
            } else if(item == 1) {
                String videoPath = AppUtils.getVideoDirPath() + FileNameSanitizer.removeIllegalChars(model.getTitle()) + ".mp4";
                downloader.startDownload(model, videoPath, ".mp4");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.moreApps:
                try {
                    Answers.getInstance().logCustom(new CustomEvent("MoreApp Clicked"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                startActivity(new Intent(this, CustomAdsActivity.class));
                return true;
            case R.id.shareApp:
                AppUtils.shareApp(this);
                return true;

            case R.id.rateApp:
                AppUtils.rateApp(this);
                return true;
            // Shows the preloaded ad and then opens the output screen as a normal start, with no
            // result expected back.
            case R.id.downloads:
                adManager.showPreloadedAd();
                Intent outputFileSelector = new Intent(this, OutputActivity.class);
                startActivity(outputFileSelector);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }




}
