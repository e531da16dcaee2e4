/*
 * Static helpers that keep no state. They turn millisecond durations and Date.toString text into
 * display strings, hide the soft keyboard, and open the app's store page. They also share the
 * app's link or a set of selected media files through system chooser intents. The video and music
 * folders on external storage are returned after being created from the paths held in
 * MainActivity. Only formatDuration calls padTwoDigits, and each path getter calls its own
 * directory finder.
 */
package com.free.mp3.music.download.songsdownload.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.free.mp3.music.download.songsdownload.MainActivity;
import com.free.mp3.music.download.songsdownload.Model.VideoDetailModel;
import com.free.mp3.music.download.songsdownload.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class AppUtils {
    /**
     * Splits milliseconds into whole hours, the minutes left after those hours, and the seconds
     * left after all whole minutes, each padded to two digits. For 3,725,000 ms that is 1 hour, 62
     * - 60 = 2 minutes and 3725 - 3720 = 5 seconds, giving "01:02:05 ". For 125,000 ms there is no
     * hour part, so the result is "02:05 ". Both formats end with a space; the fallback "00:00"
     * does not.
     */
    public static String formatDuration(long duration) {
        try {
            if (TimeUnit.MILLISECONDS.toHours(duration) >= 1) {
                return String.format("%s:%s:%s ", padTwoDigits(TimeUnit.MILLISECONDS.toHours(duration)),
                        padTwoDigits(TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(duration))),
                        padTwoDigits(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(duration))));
            } else {
                return String.format("%s:%s ", padTwoDigits(TimeUnit.MILLISECONDS.toMinutes(duration) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))),
                        padTwoDigits(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(duration))));
            }
        } catch (Exception ex) {
            return "00:00";
        }
    }

    /**
     * Prefixes a zero only to one-character strings: 7 becomes "07", while 12 and 125 stay as they
     * are.
     */
    private static String padTwoDigits(long duration) {
        String str = String.valueOf(duration);
        if (str.length() < 2)
            str = "0" + str;

        return str;
    }


    /**
     * Parses the Date.toString form, such as "Mon Jan 05 14:30:00 GMT 2015", whose names are
     * English in every locale, into "Jan 05, 2015 2:30 PM" using the default locale. On
     * unparseable input inputDate stays null and the format call below throws.
     */
    public static String formatDateString(String inputDateString) {
        DateFormat dateFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss zz yyy", Locale.US);
        Date inputDate = null;
        try {
            inputDate = dateFormat.parse(inputDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateFormat = new SimpleDateFormat("MMM dd, yyy h:mm a");
        return dateFormat.format(inputDate);
    }

    /**
     * Uses the focused view's window token to close the keyboard; with nothing focused, or no
     * input service, it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The analytics event and the store launch are guarded separately, so a failure in logging
     * still lets the page open; any failure in opening it, such as no app that handles the web
     * link, is dropped without notice.
     */
    public static void rateApp(Context context) {
        try {
            CustomEvent event = new CustomEvent("RateApp");
            Answers.getInstance().logCustom(event);
        } catch (Exception ex) {

        }

        try {
            String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * The app_share string is a format whose placeholder receives the package name.
     * resolveActivity guards against the ActivityNotFoundException that startActivity would throw
     * when no app accepts plain text.
     */
    public static void shareApp(Activity activity) {

        Intent intent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(String.format(activity.getString(R.string.app_share), activity.getPackageName()))
                .getIntent();
        if (intent.resolveActivity(activity.getPackageManager()) != null) {

            activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.action_share)));

        }
    }

    public static void shareVideos(Context context, ArrayList<VideoDetailModel> selectedVideos) {
        try {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sharingIntent.setType("audio/*");
            ArrayList<Uri> files = new ArrayList<>();
            for (VideoDetailModel videoDetailModel : selectedVideos) {
                if (videoDetailModel.isSelected()) {
                    File file = new File(videoDetailModel.getPath());
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    files.add(uri);
                }
            }
            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            context.startActivity(Intent.createChooser(sharingIntent, "Share Files"));
        } catch (Exception e) {
            Toast.makeText(context, "Can't share.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getVideoDirPath()
    {
        return getVideoDir().getAbsolutePath() + "/";
    }

    private static File getVideoDir()
    {
        File videoDir = null;
        try {
            // mkdirs returns false when the directory already exists, so exists() decides the
            // outcome. The result is null if storage is unmounted or creation fails.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                videoDir = new File(MainActivity.videoDirectory);
                videoDir.mkdirs();
                if (!videoDir.exists())
                    videoDir = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoDir;
    }

    public static String getMusicDirPath()
    {
        return getMusicDir().getAbsolutePath() + "/";
    }

    private static File getMusicDir()
    {
        File musicDir = null;
        try {
            // Same create-then-check steps as getVideoDir, using MainActivity.mp3Directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                musicDir = new File(MainActivity.mp3Directory);
                musicDir.mkdirs();
                if (!musicDir.exists())
                    musicDir = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return musicDir;
    }

}
