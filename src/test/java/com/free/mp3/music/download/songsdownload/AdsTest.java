/*
 * Exercises the other-apps ads against the local ApiServer. The first test loads the list twice
 * and checks that it is saved and that each icon is fetched once into a hidden folder. It then
 * taps through ad cards until one appears. The second test feeds a saved list and a ready icon
 * into the More apps grid and follows a tap to the store. The third checks the empty layout when
 * nothing is saved.
 */
package com.free.mp3.music.download.songsdownload;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsActivity;
import com.free.mp3.music.download.songsdownload.Advertize.CustomAds.CustomAdsLoader;

import apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {
    /**
     * Two apps with package and name only, used as the saved list for the grid test.
     */
    private static final String APPS = "[{\"packageName\":\"com.example.notes\",\"appName\":\"Pocket Notes\"},"
            + "{\"packageName\":\"com.example.weather\",\"appName\":\"Sky Watch\"}]";

    @Test
    public void loadingSavesTheOtherAppsAndDownloadsEachIconOnce() throws Exception {
        grantStorage();
        new CustomAdsLoader(RuntimeEnvironment.getApplication()).loadAds("ad1");
        File folder = storage(".com.free.mp3.music.download.songsdownload");
        File icon = new File(folder, "com.example.notes.jpg");
        File other = new File(folder, "com.example.weather.jpg");
        waitFor(() -> icon.exists() && other.exists());
        // Exactly the two icons: no other file is left in the folder.
        assertEquals(2, folder.list().length);
        String saved = AppController.getFirstAdsJson();
        // The server's entry gains appIcon and appDescription. indexOf("},") + 2 cuts right after
        // the first object and its comma, so only the first entry is compared.
        assertEquals("[{\"packageName\":\"com.example.notes\",\"appName\":\"Pocket Notes\",\"appIcon\":\"" + server.url()
                + "/icons/com.example.notes.png\",\"appDescription\":\"Quick notes that sync\"},", saved.substring(0, saved.indexOf("},") + 2));

        // The icon is overwritten with a single byte 7 and the other file is deleted, so a
        // re-download of the first icon would show as changed bytes.
        Files.write(icon.toPath(), new byte[]{7});
        other.delete();
        new CustomAdsLoader(RuntimeEnvironment.getApplication()).loadAds("ad1");
        // The loader's one worker fetches in list order: once the second icon is back, a second
        // fetch of the first would have ended.
        waitFor(other::exists);
        // The byte is still 7, which shows the existing icon was not downloaded again.
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(icon.toPath()));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The 500-step bound keeps the test finite while showAdCard is called until the download
        // button becomes visible.
        for (int i = 0; i < 500 && main.adDownloadButton.getVisibility() != View.VISIBLE; i++) {
            main.showAdCard();
        }
        assertEquals("Pocket Notes", main.adTitle.getText().toString());
    }

    @Test
    public void moreAppsShowsTheSavedAppsAndATapOpensItsStorePage() throws Exception {
        AppController.saveFirstAdsJson(APPS);
        File icon = storage(".com.free.mp3.music.download.songsdownload/com.example.weather.jpg");
        icon.getParentFile().mkdirs();
        // The icon is copied in place before the screen opens, so the grid has an image to load
        // without any download.
        Files.copy(ApiServer.class.getResourceAsStream("picture.png"), icon.toPath());
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        RecyclerView grid = activity.findViewById(R.id.excludeRecyclerView);
        // Polls through waitFor until the second row is bound, since the grid fills after layout.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sky Watch", ((TextView) second.findViewById(R.id.txtAppName)).getText().toString());
        ImageView image = second.findViewById(R.id.ivAds);
        waitFor(() -> image.getDrawable() != null);
        second.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsWithoutAppsShowsTheEmptyLayout() {
        // Nothing is saved, because @Before in AppTest clears the storage and no list is put in
        // first.
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }
}
