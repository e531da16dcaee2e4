/*
 * Checks the splash screen's two paths to the main screen. With storage permission granted, it
 * waits half a second and then starts MainActivity. Without the permission, it requests it with
 * code 102 and moves on only when the result grants it. assertOpensMainScreen checks the started
 * intent and that the splash finishes, then builds a working MainActivity from that intent.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void withStorageThePermissionTheSplashOpensTheMainScreenAfterHalfASecond() {
        grantStorage();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_app_version)).getText().toString());
        // Nothing may start before the half-second delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertOpensMainScreen(splash);
    }

    @Test
    public void withoutItTheSplashAsksAndOpensTheMainScreenOnlyOnAGrant() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        // Drains anything started so far, so the assertNull after the denial sees only later
        // starts.
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A denied request leaves the splash open and starts nothing, even after a second.
        assertTrue(!splash.isFinishing());

        // The permission is granted first so that the screen's own check agrees with the granted
        // result delivered next.
        grantStorage();
        splash.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result opens the main screen at once, with no idling.
        assertOpensMainScreen(splash);
    }

    private static void assertOpensMainScreen(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The main screen is built from the started intent itself, so an intent that cannot start
        // it fails here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.search_view));
    }
}
