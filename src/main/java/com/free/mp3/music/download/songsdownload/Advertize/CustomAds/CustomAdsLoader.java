/*
 * Fetches a JSON photo-set listing over HTTP and turns each entry into an AdsModel, saving the
 * list as JSON through AppController and caching each icon as a .jpg on external storage. loadAds
 * starts an asynchronous GET, and BannerResponseHandler does all the parsing when the response
 * arrives. The category passed to loadAds decides which AppController save call gets the result,
 * and only the ad2 category sends the DataLoaded broadcast. Icon downloads go through the
 * downloadManager field with a DownloadListener that only logs.
 */
package com.free.mp3.music.download.songsdownload.Advertize.CustomAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.free.mp3.music.download.songsdownload.AppController;
import com.free.mp3.music.download.songsdownload.Model.AdsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomAdsLoader {
    final Context context;

    Type listType = new TypeToken<List<AdsModel>>() {
    }.getType();

    final Gson gson;

    int downloadId;
    /**
     * The ads API's address, a setting: tests and the README's start point it at the stand-in server.
     */
    public static String adsUrl = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&photoset_id=72157699903545254&user_id=00000000%40N00&extras=description%2Curl_s%2C+url_m%2C+url_o&format=json&nojsoncallback=1";
    com.c.a.h downloadManager;

    public CustomAdsLoader(Context context) {
        this.context = context;
        gson = new Gson();
        downloadManager = new com.c.a.h('\0');
    }

    /**
     * Both recognised names, ad1 and ad2, request the same adsUrl; the name goes on as the
     * handler's category so onSuccess can choose saveFirstAdsJson or saveSecondAdsJson.
     */
    public final void loadAds(String adName) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "";
        if (adName.equalsIgnoreCase("ad1")) {
            url = adsUrl;
        } else if (adName.equalsIgnoreCase("ad2")) {
            url = adsUrl;
        }
        client.get(url, new BannerResponseHandler(adName));
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links; the trailing
     * separator keeps a sibling such as base/.appX from passing as inside base/.app. A package
     * name like ../x resolves outside folder and returns false.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public final class BannerResponseHandler extends AsyncHttpResponseHandler {
        String category = "";

        public BannerResponseHandler(String category) {
            this.category = category;
        }

        @Override
        public final void onStart() {
            super.onStart();
        }

        @Override
        public final void onFinish() {
            super.onFinish();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] b) {
            try {
                // new String(b) decodes the body with the platform default charset.
                String response = new String(b);
                Log.e("Banner", "Banner" + response);
                ArrayList<AdsModel> adsList = new ArrayList<>();

                adsList.clear();

                JSONObject jsondata = new JSONObject(response);
                // getString throws if stat is missing, which ends in the outer catch; any status
                // other than ok leaves the stored lists untouched.
                String status = jsondata.getString("stat");

                if (status.equalsIgnoreCase("ok")) {
                    JSONObject photoset = jsondata.getJSONObject("photoset");
                    JSONArray photo = photoset.getJSONArray("photo");

                    // This dot folder holds the cached icons that CustomAdsAdapter looks up by the
                    // same path.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName());
                    if (!folder.exists()) {
                        folder.mkdir();
                    }

                    int i = 0;
                    while (i < photo.length()) {
                        JSONObject appData = photo.getJSONObject(i);
                        AdsModel adsModel = new AdsModel();

                        String imageUrl = "";
                        // org.json's getString throws when url_s is absent, so the catch retries
                        // with url_o; if that is absent too, imageUrl stays empty and the entry
                        // gets no downloaded icon.
                        try {
                            if (appData.getString("url_s") != null) {
                                adsModel.setAppIcon(appData.getString("url_s"));
                                imageUrl = appData.getString("url_s").trim();
                            } else {
                                adsModel.setAppIcon(appData.getString("url_o"));
                                imageUrl = appData.getString("url_o").trim();
                            }
                        } catch (Exception e) {
                            try {
                                adsModel.setAppIcon(appData.getString("url_o"));
                                imageUrl = appData.getString("url_o").trim();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Title format: "<package name>_<app name>"
                        String title = appData.getString("title");
                        // The last underscore splits the title, so "com.a_b.c_Music Player" gives
                        // package "com.a_b.c" and name "Music Player". A title with no underscore
                        // makes lastIndexOf return -1, substring throws, and the outer catch drops
                        // the whole response, so nothing is saved.
                        String packageName = title.substring(0, title.lastIndexOf("_")).trim();
                        String appName = title.substring(title.lastIndexOf("_")+1, title.length());

                        Log.d("Data", i + " onSuccess: " + packageName + " - " + appName);

                        // Entries whose package equals this app's own are skipped, so the app
                        // never lists itself.
                        if (!packageName.equalsIgnoreCase(context.getPackageName())) {
                            // Replaces the untrimmed URL set above with the trimmed one.
                            adsModel.setAppIcon(imageUrl);
                            try {
                                // A missing description object or _content field only prints a
                                // stack trace; the entry is kept without a description.
                                JSONObject desc = appData.getJSONObject("description");
                                String description = desc.getString("_content");
                                adsModel.setAppDescription(description);
                                Log.d("Data", "Desc: - " + description);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (imageUrl != null){
                                if (!imageUrl.equalsIgnoreCase(""))
                                {
                                    File f = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName() + "/" + packageName.trim() + ".jpg");
                                    // A file is fetched only when it stays inside folder and
                                    // doesn't exist yet, so each package's icon is downloaded once
                                    // until the file is deleted.
                                    if (isInsideFolder(folder, f) && !f.exists()) {
                                        Uri image = Uri.parse(imageUrl);
                                        Uri destinationUri = Uri.fromFile(f);
                                        // The request is built from the image Uri and given the
                                        // destination file Uri and a DownloadListener before going
                                        // to downloadManager.
                                        com.c.a.c_2 downloadRequest = new com.c.a.c_2(image);
                                        downloadRequest.j.put("Auth-Token", "YourTokenApiKey");
                                        downloadRequest.e = new com.c.a.a_2();
                                        downloadRequest.d = destinationUri;
                                        downloadRequest.k = com.c.a.c_2.a_2.c;
                                        downloadRequest.i = new DownloadListener(CustomAdsLoader.this);
                                        if (downloadManager.a == null) {
                                            // This exception is caught by the outer catch, so it
                                            // abandons the whole response, not just this entry.
                                            throw new IllegalStateException("add(...) called on a released ThinDownloadManager.");
                                        }
                                        // downloadId is overwritten for each entry, so it holds
                                        // only the last returned id.
                                        downloadId = downloadManager.a.a(downloadRequest);
                                    }
                                }
                            }

                            adsModel.setPackageName(packageName.trim());
                            adsModel.setAppName(appName.trim());
                            adsList.add(adsModel);
                            // i advances in both branches; skipped entries simply never reach
                            // adsList.
                            ++i;

                        } else {
                            ++i;
                        }

                    }
                    // The list is saved even when empty, replacing what was stored before.
                    if (category.equalsIgnoreCase("ad1")) {
                        AppController.saveFirstAdsJson(gson.toJson(adsList));
                    } else if (category.equalsIgnoreCase("ad2")) {
                        AppController.saveSecondAdsJson(gson.toJson(adsList));
                        Log.d("adsData", "onSuccess: " + adsList.size());
                        // Only ad2 sends DataLoaded, so receivers get no signal after an ad1 load.
                        Intent intent = new Intent("DataLoaded");
                        context.sendBroadcast(intent);
                    }
                }
            } catch (Exception ex) {
                // Any parse or download-setup failure ends here and is only logged, leaving
                // previously stored lists as they were.
                Log.d("Error", "ErrorLog " + ex.getMessage());
            }

        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] b, Throwable throwable) {
            // Network failures are only logged; there is no retry and the stored lists stay
            // unchanged.
            Log.d("Error", "Error :- " + throwable.getMessage());
        }
    }

    /**
     * Both callbacks only log the request's b field; the two-argument one adds the error text.
     */
    class DownloadListener implements com.c.a.e {
        final CustomAdsLoader loader;

        public DownloadListener(CustomAdsLoader ads){
            loader = ads;
        }
        @Override
        public void a(com.c.a.c_2 downloadRequest) {
            Log.e("TAG", "onDownloadComplete: " + downloadRequest.b);
        }

        @Override
        public void a(com.c.a.c_2 downloadRequest, String error) {
            Log.e("TAG", "onDownloadComplete: Fail " + downloadRequest.b + " Error :- " + error);
        }
    }
}
