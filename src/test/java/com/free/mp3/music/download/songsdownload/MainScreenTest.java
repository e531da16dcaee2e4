/*
 * Checks the main screen's entry points: the download-complete broadcast, the options menu, the
 * navigation drawer with its toolbar toggle, and the rate dialog shown through PreloadAds. open
 * grants storage, starts MainActivity and idles posted work. startedScreen reduces the next
 * started intent to one string that can be compared. So screens, store links and choosers can all
 * be checked with assertEquals.
 */
package com.free.mp3.music.download.songsdownload;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.free.mp3.music.download.songsdownload.Activity.AboutActivity;
import com.free.mp3.music.download.songsdownload.Activity.OutputActivity;
import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsActivity;
import com.free.mp3.music.download.songsdownload.Advertize.PreloadAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    private static MainActivity open() {
        grantStorage();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String startedScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class name, and an ACTION_VIEW intent gives its data
        // string, which is how store links compare with STORE. Any other intent gives its action,
        // such as ACTION_CHOOSER for sharing.
        return next.getComponent() != null ? next.getComponent().getClassName()
                : next.getAction().equals(Intent.ACTION_VIEW) ? next.getDataString() : next.getAction();
    }

    @Test
    public void aCompletedDownloadToastsAndTheAnimatedIconOpensTheDownloads() {
        MainActivity activity = open();
        // The broadcast is handled on the main looper, so the looper is idled before the toast is
        // read.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertEquals("Download Completed.", ShadowToast.getTextOfLatestToast());
        activity.downloadsMenuItem.getActionView().performClick();
        // Besides opening the downloads screen, the click removes the animated action view from
        // the downloads item.
        assertNull(activity.downloadsMenuItem.getActionView());
        assertEquals(OutputActivity.class.getName(), startedScreen(activity));
    }

    @Test
    public void leavingTheScreenEndsTheIconsPulse() {
        grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        // After a completed download, the pulse keeps animationRunnable posted on the handler.
        // Tearing the screen down through destroy must remove it.
        assertTrue(activity.handler.hasCallbacks(activity.animationRunnable));
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.animationRunnable));
    }

    @Test
    public void theOptionsMenuOpensDownloadsSharesRatesAndShowsMoreApps() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.downloads);
        assertEquals(OutputActivity.class.getName(), startedScreen(activity));
        shadowOf(activity).clickMenuItem(R.id.shareApp);
        assertEquals(Intent.ACTION_CHOOSER, startedScreen(activity));
        shadowOf(activity).clickMenuItem(R.id.rateApp);
        assertEquals(STORE, startedScreen(activity));
        shadowOf(activity).clickMenuItem(R.id.moreApps);
        assertEquals(CustomAdsActivity.class.getName(), startedScreen(activity));
    }

    @Test
    public void theDrawerRowsOpenTheirScreensAndTheToolbarButtonOpensAndClosesIt() {
        MainActivity activity = open();
        // Rows and expected screens are paired by index. The search row restarts MainActivity
        // itself, and the rate row opens the store link.
        int[] rows = {R.id.searchLinear, R.id.youtubeLinear, R.id.downloadsLinear, R.id.rateUsLinear,
                R.id.moreAppsLinear, R.id.aboutUsLinear};
        String[] screens = {MainActivity.class.getName(), YtDownloadActivity.class.getName(),
                OutputActivity.class.getName(), STORE, CustomAdsActivity.class.getName(), AboutActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i], startedScreen(activity));
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View button = null;
        // Keeps the last ImageButton among the toolbar's children as the drawer toggle. If there
        // is none, button stays null and the click below fails.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            button = toolbar.getChildAt(i) instanceof ImageButton ? toolbar.getChildAt(i) : button;
        }
        button.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        button.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Runs the drawer's slide to its end: Robolectric draws no frames that would scroll it.
     */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms, about a second in all, carry the slide to its end.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theRateDialogRatesOnceOrShowsMoreAppsOrCancels() {
        MainActivity activity = open();
        // While the app is unrated, each call with 1 is expected to show the rate dialog.
        new PreloadAds(activity).showAdWithChance(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling only dismisses the dialog; the app stays unrated, so the dialog can show
        // again.
        assertFalse(AppController.isAppRated());

        new PreloadAds(activity).showAdWithChance(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.moreApp).performClick();
        assertEquals(CustomAdsActivity.class.getName(), startedScreen(activity));

        new PreloadAds(activity).showAdWithChance(1);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateApp).performClick();
        assertEquals(STORE, startedScreen(activity));
        // Rating opens the store and records the app as rated.
        assertTrue(AppController.isAppRated());
        new PreloadAds(activity).showAdWithChance(1);
        // Once the app is rated, no new dialog appears: the latest dialog is still the old one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
