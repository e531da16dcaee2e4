/*
 * Holds the search service's base URL and a shared key, and supplies ResponseHandler, an HTTP
 * response handler that turns the service's JSON reply into VideoModel objects. The handler
 * reports through LoadCallback: onStart and onFinish bracket each request, a reply with status
 * "ok" becomes a list built from its "items" array, and HTTP failure triggers onError. callback
 * must be assigned before the handler fires, because every event calls it directly.
 */
package com.free.mp3.music.download.songsdownload.fetch;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.free.mp3.music.download.songsdownload.Model.VideoModel;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoListLoader {
    public Context context;
    public LoadCallback callback;
    /**
     * Static and shared by all instances; every constructor rebuilds it by joining five decoded
     * pieces.
     */
    public static String sharedKey = "";
    /**
     * The search API's address, a setting: tests and the README's start point it at the stand-in server.
     */
    public static String baseUrl = "https://search.example/api";

    /**
     * onResults comes only from a parsed reply; onError comes only from HTTP failure, not from a
     * parse failure.
     */
    public interface LoadCallback {
        void onResults(ArrayList<VideoModel> videoModels);

        void onStart();

        void onFinish();

        void onError();
    }

    public VideoListLoader(Context context) {
        this.context = context;
        sharedKey = decodeBase64("") + decodeBase64("") + decodeBase64("") + decodeBase64("") + decodeBase64("");
    }

    /**
     * Decodes Base64 with Android's DEFAULT flags, then reads the bytes as UTF-8; it returns null
     * only if UTF-8 is reported as unsupported.
     */
    private static String decodeBase64(String encodedValue) {
        byte[] valueDecoded = Base64.decode(encodedValue, Base64.DEFAULT);
        String stringValue = null;
        try {
            stringValue = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return stringValue;

    }

    /**
     * An inner, non-static class so each handler reads the callback field of the loader that
     * created it.
     */
    public final class ResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            callback.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            callback.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // new String with no charset decodes with the platform default charset.
                String jsonString = new String(response);
                Log.e("UrlDataLoad", "Youtube :- " + jsonString);
                ArrayList<VideoModel> videoModels = new ArrayList<>();
                videoModels.clear();
                JSONObject jsonobj = new JSONObject(jsonString);
                String status = jsonobj.getString("status");
                // A status other than "ok" still reaches onResults, with an empty list. A missing
                // field in any item, or malformed JSON, throws; the exception is only logged, and
                // no onResults call is made for that reply.
                if (status.equalsIgnoreCase("ok")) {
                    JSONArray items = jsonobj.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        VideoModel videoModel = new VideoModel();
                        videoModel.setTitle(item.getString("title"));
                        videoModel.setDescription(item.getString("description"));
                        videoModel.setDuration(item.getLong("duration"));
                        videoModel.setChannelTitle(item.getString("channelTitle"));
                        videoModel.setThumbnail(item.getString("thumbnail"));
                        videoModel.setVideoid(item.getString("videoId"));
                        Log.d("UrlDataLoad", "onSuccess: " + videoModel.getTitle() + " VideoId : " + videoModel.getVideoid());
                        videoModels.add(videoModel);

                    }
                }
                callback.onResults(videoModels);
            } catch (Exception e) {
                Log.d("Error", "ErrorLog " + e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            Log.d("UrlDataLoad", "youtube Error :- " + error.getMessage());
            // onFinish is still called after this by the base handler's lifecycle, so callers
            // should not assume onError is the last event.
            callback.onError();
        }

    }

}
