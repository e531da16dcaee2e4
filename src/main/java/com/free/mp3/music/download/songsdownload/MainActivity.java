/*
 * The main screen of a music and video downloader: it runs a search, lists the results, and passes
 * each row action (share, save as mp3 or mp4, play) to one DownloadDialog. A submitted query
 * becomes a URL with the device language, is fetched by an AsyncHttpClient with a VideoListLoader
 * response handler, and comes back through a LoadCallback that refills the list shared with the
 * adapter. A download-complete broadcast swaps the downloads menu item for a pulsing icon that
 * opens OutputActivity when tapped. The receiver and the pulse use handler and downloadsMenuItem,
 * which exist only once onCreateOptionsMenu has run. The screen also shows promo cards from a JSON
 * list that AppController keeps, and stores a storage tree URI that comes back for request code 3.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.free.mp3.music.download.songsdownload.adapter.YoutubeVideoAdapter;
import com.free.mp3.music.download.songsdownload.deletion.CutterLauncher;
import com.free.mp3.music.download.songsdownload.fetch.DownloadDialog;
import com.free.mp3.music.download.songsdownload.fetch.FileLoader;
import com.free.mp3.music.download.songsdownload.fetch.VideoListLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Computed once when the class loads; the three folders below are subfolders of this one, for
     * example "<external storage>/Mp3MusicDownload/Mp3".
     */
    public static final String rootDirectory=Environment.getExternalStorageDirectory()+"/Mp3MusicDownload";
    public static final String audioCutterDirectory=rootDirectory+"/AudioCutter";
    public static final String videoDirectory=rootDirectory+"/Video";
    public static final String mp3Directory=rootDirectory+"/Mp3";
    /**
     * Holds the current search's results. Each submit resets it to a new empty list, so onFinish
     * and onError treat a search that returned nothing yet as empty.
     */
    ArrayList<VideoModel> searchResults;
    private Toolbar toolbar;
    private DrawerFragment drawerFragment;
    /**
     * Private and never reassigned, so the adapter is always built with the empty string.
     */
    private String query = "";
    private FileLoader fileLoader;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    YoutubeVideoAdapter videoAdapter;
    /**
     * The same list instance is handed to the adapter. The search callbacks change it in place
     * with clear and addAll so the adapter keeps seeing it.
     */
    ArrayList<VideoModel> displayedVideos;
    LinearLayout noVideoLayout;
    TextView noVideoText;
    private CutterLauncher cutterLauncher;
    private DownloadDialog videoDownloader;
    private SearchView searchView;
    /**
     * Null until onCreateOptionsMenu runs, which is why onDestroy checks it.
     */
    Handler handler;
    MenuItem downloadsMenuItem;
    /**
     * The most recent pending pulse, kept so the icon's tap handler can remove it from the
     * handler.
     */
    Runnable animationRunnable;
    public PreloadAds preloadAds;
    NetworkChecker networkChecker;

    ImageView adImage;
    TextView adTitle,adDescription,adDownloadButton;
    ArrayList<AdsModel> ads;
    /**
     * Position of the next ad to show. It only advances when a card is filled, so it runs from 0
     * up to ads.size() and then stops.
     */
    int adIndex=0;
    /**
     * Position of the ad now on the card. The install button opens the store page for this entry.
     */
    int lastAdIndex=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ads SDK is started before any banner or interstitial below is loaded.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // The interstitial is held statically. The null check keeps a recreated activity from
        // building and loading it a second time.
        if(InterstitialAds.interstitialAd==null){
            new InterstitialAds(this);
            InterstitialAds.loadInterstitialAd();
        }


        // Built as HTML so Html.fromHtml renders the "Note :" prefix in red ahead of the plain
        // text.
        String notes="<font color='#EE0000'>Note : </font>";
        notes+="If you don't find video in search please copy song url and paste in searchbar for download.";
        // Any exception while setting the note is printed and onCreate carries on.
        try{
            TextView txtnotes=findViewById(R.id.txt_notes);
            txtnotes.setText(Html.fromHtml(notes));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Kept as a field because the downloads menu item and the download icon's tap handler both
        // call showPreloadedAd later.
        preloadAds=new PreloadAds(this);
        preloadAds.showAdWithChance(3);
        preloadAds.preloadAd();

        AdView adView = findViewById(R.id.adView);
        preloadAds.loadBanner(adView);

        try {
            new CustomAdsLoader(this).loadAds("ad1");
        }catch (Exception e){
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The screen size is written to AppController first, because the drawer width just below
        // is read back from AppController.getScreenWidth().
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppController.screenHeight = displayMetrics.heightPixels;
        AppController.screenWidth = displayMetrics.widthPixels;
        drawerFragment = (DrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer panel is made as wide as the screen and anchored to the start edge before
        // setupDrawer attaches it to the layout and toolbar.
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawerFragment.drawerView.getLayoutParams();
        layoutParams.width = AppController.getScreenWidth();
        layoutParams.gravity = Gravity.START;
        drawerFragment.drawerView.setLayoutParams(layoutParams);
        drawerFragment.setupDrawer(
                findViewById(R.id.drawerLayout), toolbar);

        searchView = findViewById(R.id.search_view);
        SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // All search setup, including the submit listener, happens only when the search service is
        // available. Otherwise submitting a query does nothing.
        if (null != searchManager) {
            SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
            searchView.setSearchableInfo(searchableInfo);
            searchView.setQueryHint(getString(R.string.search_hint));
            // The flags are ORed onto the existing options: the keyboard shows a search key, and
            // landscape mode gets neither the extract UI nor a fullscreen editor.
            searchView.setImeOptions(searchView.getImeOptions() |
                    EditorInfo.IME_ACTION_SEARCH |
                    EditorInfo.IME_FLAG_NO_EXTRACT_UI|
                    EditorInfo.IME_FLAG_NO_FULLSCREEN
            );
            // Posted, so the listener is attached on a later pass of the main thread's queue,
            // after onCreate returns.
            searchView.post(this::setupSearchListener);
            searchView.clearFocus();
            // The view is expanded as an open field instead of an icon. The query is then emptied
            // and focus dropped so the keyboard does not open at start.
            searchView.onActionViewExpanded();
            searchView.setIconified(false);

            if (searchView != null){
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        }

        displayedVideos=new ArrayList<>();
        cutterLauncher=new CutterLauncher();
        fileLoader = new FileLoader(this);
        networkChecker=new NetworkChecker(this);

        noVideoLayout=findViewById(R.id.no_vdo_found_layout);
        noVideoText=findViewById(R.id.txt_novideo);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.audioRecyclerView);
        // A grid with one column, which gives a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // videoClickListener is a field initializer, so it is already set when onCreate assigns it
        // to the adapter.
        videoAdapter=new YoutubeVideoAdapter(this,displayedVideos,query);
        videoAdapter.actionListener=videoClickListener;
        recyclerView.setAdapter(videoAdapter);

        // A pull only stops the spinner and does not reload anything. Otherwise the spinner is
        // driven by the search callbacks.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        networkChecker.isConnected();

        // One dialog serves every row action. Each action sets its paused flag just before calling
        // startDownload.
        videoDownloader=new DownloadDialog(this);

        try {
            // This registration is undone in onDestroy. A failure here is only printed.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }catch (Exception e){
            e.printStackTrace();
        }


        adImage=findViewById(R.id.ad_img);
        adTitle=findViewById(R.id.ad_title);
        adDescription=findViewById(R.id.ad_desc);
        adDownloadButton=findViewById(R.id.ad_download);

        // The TypeToken keeps the generic type so Gson builds a List of AdsModel. An empty stored
        // JSON string yields an empty list instead of a parse.
        Type type = new TypeToken<List<AdsModel>>(){}.getType();
        if (!AppController.getFirstAdsJson().equals(""))
            ads = new Gson().fromJson(AppController.getFirstAdsJson(), type);
        else
            ads= new ArrayList<>();


        // The analytics event reads ads[adIndex-1], and the store link reads ads[lastAdIndex].
        // Right after a card is filled these match: showing ad 0 sets lastAdIndex to 0 and adIndex
        // to 1.
        adDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Answers.getInstance().logCustom(new CustomEvent("mainPageAd "+ads.get(adIndex-1).getAppName()));
                try {

                    // Builds the store page URL from the ad's package name and opens it with
                    // ACTION_VIEW. Any failure to start it is printed.
                    String url = "https://play.google.com/store/apps/details?id=" + ads.get(lastAdIndex).getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        // The first card is tried at startup. With no ads the install button stays hidden.
        if(ads.size()>0){

            showAdCard();
        }else{

            adDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * nextInt(6) returns 0 to 5 and only 1 passes, so each call shows a card with a 1 in 6 chance.
     * A miss hides the install button but leaves the old text and image. With three ads, the first
     * three hits show ads 0, 1 and 2. Later hits make the button visible again but keep ad 2 on
     * the card, because adIndex has reached ads.size().
     */
    void showAdCard() {

        Random rand = new Random();
        int rndInt = rand.nextInt(6);
        if (rndInt == 1 && ads.size() > 0){

            adDownloadButton.setVisibility(View.VISIBLE);
            if(adIndex<ads.size()) {
                lastAdIndex=adIndex;
                adTitle.setText(ads.get(adIndex).getAppName());
                adDescription.setText(ads.get(adIndex).getAppDescription());

                // Looks for an image saved as "<external storage>/.<this package>/<ad
                // package>.jpg". If that file exists it is loaded from disk; otherwise Glide
                // fetches the ad's icon address.
                File image = new File(Environment.getExternalStorageDirectory() + "/." + getPackageName() + "/" + ads.get(adIndex).getPackageName() + ".jpg");
                if (image.exists())
                {
                    Glide.with(this).load(image).centerCrop().crossFade().into(adImage);
                }
                else
                {
                    Glide.with(this).load(ads.get(adIndex).getAppIcon()).centerCrop().crossFade().into(adImage);
                }
                adIndex++;
            }
        }else{

            adDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each submit hides the keyboard and drops focus. When online, it starts a fresh search whose
     * results come back through the callback below.
     */
    private void setupSearchListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                AppUtils.hideKeyboard(MainActivity.this);
                if (searchView != null){

                    searchView.clearFocus();
                }


                // When offline, no request is made and only the log line below runs.
                if(networkChecker.isConnected()) {

                    // A new loader per submit, with searchResults reset, so callbacks from this
                    // search see only this search's data.
                    VideoListLoader videoListLoader = new VideoListLoader(MainActivity.this);
                    searchResults = new ArrayList<>();
                    VideoListLoader.LoadCallback loadCallback = new VideoListLoader.LoadCallback() {
                        @Override
                        public void onStart() {
                            swipeRefreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onFinish() {
                            swipeRefreshLayout.setRefreshing(false);
                            if (searchResults.size() > 0) {

                                noVideoLayout.setVisibility(View.GONE);

                            } else {

                                displayedVideos.clear();
                                videoAdapter.notifyDataSetChanged();
                                noVideoText.setText("No video found.");
                                noVideoLayout.setVisibility(View.VISIBLE);
                                showAdCard();
                            }
                        }

                        @Override
                        public void onResults(ArrayList<VideoModel> results) {
                            searchResults = results;
                            displayedVideos.clear();
                            displayedVideos.addAll(results);

                            if (displayedVideos.size() > 0) {

                                videoAdapter.notifyDataSetChanged();
                                noVideoLayout.setVisibility(View.GONE);
                            } else {

                                noVideoLayout.setVisibility(View.VISIBLE);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError() {

                            if (searchResults.size() > 0) {

                                noVideoLayout.setVisibility(View.GONE);

                            } else {

                                displayedVideos.clear();
                                videoAdapter.notifyDataSetChanged();
                                noVideoLayout.setVisibility(View.VISIBLE);
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        }
                    };
                    // Example: "lo fi" on an English device becomes baseUrl +
                    // "?query=lo+fi&source=youtube&lang=en", since URLEncoder turns spaces into
                    // "+". If the loader has no context, url stays null.
                    AsyncHttpClient client = new AsyncHttpClient();
                    String url = null;
                    try {
                        String encodedQuery = URLEncoder.encode(s, "utf-8");
                        if (videoListLoader.context != null) {
                            // Search in the device language
                            String language = Locale.getDefault().getLanguage();
                            url = VideoListLoader.baseUrl + "?query=" + encodedQuery
                                    + "&source=youtube&lang=" + language;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback must be set before the request starts, because the inner
                    // ResponseHandler belongs to this loader instance and reports through its
                    // callback.
                    videoListLoader.callback = loadCallback;
                    client.get(url, videoListLoader.new ResponseHandler());
                    networkChecker.isConnected();
                }

                Log.d("MainActivity","onQueryTextSubmit: " + s);
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never searches; only a submit does.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The handler and menu item created here are needed by the download receiver and the icon
        // pulse, so those work only after the menu exists.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        handler=new Handler();
        downloadsMenuItem=menu.findItem(R.id.downloads);
        return super.onCreateOptionsMenu(menu);
    }

    private void animateDownloadIcon()
    {
        // Both axes scale from 1.0 to 0.8 around pivots at half the view's own size, so the icon
        // shrinks toward its center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The icon pulses forever by posting this method again every 2000 ms. Each pulse scales to
        // 0.8 over 500 ms and reverses once, so it runs 1000 ms and then rests 1000 ms. The chain
        // stops when the action view is null at this check, which happens after the download icon
        // is tapped, or when onDestroy removes the pending post.
        if(downloadsMenuItem.getActionView()!=null){

            downloadsMenuItem.getActionView().startAnimation(scaleAnimation);
            // Each pulse makes a new runnable and stores it, so the field always holds the one
            // still waiting in the handler.
            animationRunnable=new Runnable() {
                @Override
                public void run() {

                    animateDownloadIcon();
                }
            };
            handler.postDelayed(animationRunnable,2000);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The downloads item and the pulsing download icon do the same thing: show the preloaded
        // ad, then open OutputActivity.
        if (id == R.id.downloads) {

            preloadAds.showPreloadedAd();
            Intent outPutActivityIntent=new Intent(this,OutputActivity.class);
            startActivity(outPutActivityIntent);

            return true;

        } else if (id == R.id.shareApp) {

            AppUtils.shareApp(this);
            return true;
        } else if (id == R.id.rateApp) {

            AppUtils.rateApp(this);
            return true;
        } else if (id == R.id.moreApps) {

            // A failing analytics call is printed and does not stop CustomAdsActivity from
            // opening.
            try {
                Answers.getInstance().logCustom(new CustomEvent("MoreApp Clicked"));
            }catch (Exception ex){
                ex.printStackTrace();
            }
            Intent intent=new Intent(this,CustomAdsActivity.class);
            startActivity(intent);
            return true;
        }

        // Any item not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    YoutubeVideoAdapter.DownloadActionListener videoClickListener=new YoutubeVideoAdapter.DownloadActionListener() {
        @Override
        public void share(VideoModel video) {
            ArrayList<VideoModel> videos=new ArrayList<>();
            videos.add(video);
            Context context=MainActivity.this;
            try {
                // The shared text is the video's watch link, a blank line, then the app's store
                // link. Any exception shows a toast instead.
                String watchLink = "https://www.youtube.com/watch?v=" + videos.get(0).getVideoid();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String content = "Free Music and Video Downloader App : \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
                share.putExtra(Intent.EXTRA_TEXT, watchLink + "\n\n" +content);
                share.setType("image/png");
                context.startActivity(Intent.createChooser(share, "Share with"));

            } catch (Exception e) {

                Toast.makeText(context, "Can't share.Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void downloadMp3(VideoModel video) {
            // Saves to the music folder under the sanitized title plus ".mp3", with the dialog's
            // paused flag cleared.
            videoDownloader.paused=false;
            String folderPath = AppUtils.getMusicDirPath() + FileNameSanitizer.removeIllegalChars(video.getTitle()) + ".mp3";
            videoDownloader.startDownload(video,folderPath,".mp3");
        }

        @Override
        public void downloadVideo(VideoModel video) {
            // Same as the mp3 action but with the video folder and ".mp4".
            videoDownloader.paused=false;
            String folderPath = AppUtils.getVideoDirPath()+FileNameSanitizer.removeIllegalChars(video.getTitle()) + ".mp4";
            videoDownloader.startDownload(video,folderPath,".mp4");
        }

        @Override
        public void play(VideoModel video) {

            // The dialog row index matches this array: 0 picks mp3, 1 picks mp4.
            final CharSequence[] playOptions={"Play Mp3","Play Video"};
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Play as");
            builder.setItems(playOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Play uses the same paths and startDownload call as the download actions. The
                    // only difference is paused set to true; what that flag changes is decided
                    // inside DownloadDialog.
                    videoDownloader.paused=true;
                    if(i==0){

                        String folderPath = AppUtils.getMusicDirPath() + FileNameSanitizer.removeIllegalChars(video.getTitle()) + ".mp3";
                        videoDownloader.startDownload(video,folderPath,".mp3");
                    }else if(i==1){

                        String folderPath = AppUtils.getVideoDirPath()+FileNameSanitizer.removeIllegalChars(video.getTitle()) + ".mp4";
                        videoDownloader.startDownload(video,folderPath,".mp4");
                    }
                }
            });
            builder.create().show();
        }

        @Override
        public void showProperties() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........" + requestCode + "::" + resultCode);
        if (requestCode == 3) {
            // The stored URI is read before the result is handled, so the old value is kept apart
            // from any new one.
            String savedUri = AppController.getTreeUri();
            Uri oldUri = null;
            if (savedUri != null) {
                oldUri = Uri.parse(savedUri);
            }
            Uri treeUri = null;
            if (resultCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = data.getData();
                // Persist URI.
                if (treeUri != null)
                    AppController.setTreeUri(treeUri.toString());
            }
            // The returned intent's flags are masked to just the read and write grants before
            // being persisted. The call is made only on KITKAT or later.
            if (resultCode == Activity.RESULT_OK) {
                // Persist access permissions.
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            } else {
                // SAF was not confirmed.
                if (treeUri != null)
                    AppController.setTreeUri(oldUri.toString());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onDestroy() {
        // The handler and the receiver are both cleaned up when the activity goes away.
        super.onDestroy();
        // Ends every pending pulse of the downloads icon; handler exists once the menu is made.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // which can happen when registration in onCreate failed. That exception is only printed.
        try {

            unregisterReceiver(downloadReceiver);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread because it changes the menu's action view and starts the
     * handler-driven pulse.
     */
    public BroadcastReceiver downloadReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                public void run() {

                    ImageView mImageView;
                    // Every completed download puts a new image view in the menu item and starts a
                    // pulse chain on it.
                    mImageView = new ImageView(MainActivity.this);
                    mImageView.setImageResource(R.drawable.ic_button_download);
                    downloadsMenuItem.setActionView(mImageView);
                    animateDownloadIcon();
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // Tapping removes the pending pulse, stops the running animation and
                            // clears the action view. That makes the null check in
                            // animateDownloadIcon end the chain, and the menu item shows its
                            // normal icon again.
                            handler.removeCallbacks(animationRunnable);
                            downloadsMenuItem.getActionView().clearAnimation();
                            downloadsMenuItem.setActionView(null);
                            preloadAds.showPreloadedAd();
                            Intent outPutActivityIntent=new Intent(MainActivity.this,OutputActivity.class);
                            startActivity(outPutActivityIntent);
                        }
                    });

                    Toast.makeText(context, "Download Completed.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

}
