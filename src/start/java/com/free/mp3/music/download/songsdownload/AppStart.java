/*
 * The single test runs the real start path. It points the three static service addresses at a
 * local ApiServer, finds the launcher activity through the package manager and builds it with the
 * launch intent. After granting storage it replays the permission callback on the splash, follows
 * the first explicit intent the splash started and builds that activity as well. print walks each
 * screen's view tree to standard output, and the main screen's decor view is drawn into a PNG.
 */
package com.free.mp3.music.download.songsdownload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsLoader;
import com.free.mp3.music.download.songsdownload.Utils.DownloadTask;
import com.free.mp3.music.download.songsdownload.fetch.VideoListLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric (run it alone: see the README): the stand-in
 * server first, then the manifest's launcher activity in the AppController application; the
 * storage permission is allowed when the splash asks for it. Prints the texts of the screen it
 * lands on and saves a picture of it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        // These static fields are set before any activity exists, so the first requests from the
        // splash or main screen already go to the local server.
        VideoListLoader.baseUrl = server.url() + "/search";
        DownloadTask.convertUrl = server.url() + "/convert";
        CustomAdsLoader.adsUrl = server.url() + "/ads";

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager for the manifest's MAIN/LAUNCHER entry and takes the first
        // match. The component is then set on the intent so it reaches the activity as Android
        // would deliver it.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup() takes the activity through create, start and resume, so the splash has run its
        // start-up code before anything is printed.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), launch).setup().get();
        print(splash);

        // The user taps "Allow" on the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 102 is the one NetworkChecker.checkPermission uses. The grant above comes
        // first, so any permission check inside the callback already sees it as allowed.
        splash.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Skips started intents that carry no component, such as implicit ones, so the next screen
        // is the first intent that names its activity class.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The sleep lets background threads finish, and idling the main looper then runs whatever
        // they posted there.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(main);

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which exists only because setup() has
        // already run a layout pass.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with no text prints its hint in brackets instead, so empty input fields still
        // show up in the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
