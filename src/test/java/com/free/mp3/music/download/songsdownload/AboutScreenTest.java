/*
 * Checks the About screen through Robolectric against the shared AppTest setup. One test reads the
 * version label and follows the rate, share and community rows to the intents they start. The
 * other opens each of the three mail dialogs in turn, first submitting it empty and then with
 * text, and checks the toast, the dialog state and the mail intent.
 */
package com.free.mp3.music.download.songsdownload;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.free.mp3.music.download.songsdownload.Activity.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutScreenTest extends AppTest {

    @Test
    public void theScreenShowsTheVersionAndOpensTheStoreTheShareAndTheCommunityPage() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tvAppVersion)).getText().toString());
        activity.findViewById(R.id.rateus_card).performClick();
        // STORE comes from AppTest, so the rate row must open exactly the app's store page.
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.shareApp).performClick();
        // The share row starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        activity.findViewById(R.id.app_google_plus).performClick();
        assertEquals("https://community.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachMailDialogAsksForTextAndSendsItWithItsSubject() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // rows, subjects and headings are parallel arrays: index i pairs each row with its dialog
        // heading and mail subject.
        int[] rows = {R.id.contact_us, R.id.report_bug, R.id.feedback_feature};
        String[] subjects = {"Contact us : ", "Report Bug : ", "Feedback & Feature : "};
        String[] headings = {"Contact us", "Report a bug", "Feedback & feature"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(headings[i], ((TextView) dialog.findViewById(R.id.tvGeneral)).getText().toString());

            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals("Please enter something.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // A null here shows that the empty submit started no mail intent.
            assertNull(shadowOf(activity).getNextStartedActivity());

            ((EditText) dialog.findViewById(R.id.edFeedbackDetails)).setText("Hello");
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Intent mail = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            // The subject is the row's prefix followed by the app name, for example "Report Bug :
            // Mp3 Music Download".
            assertEquals(subjects[i] + "Mp3 Music Download", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
            // A successful send closes the dialog, which is the opposite of the empty case above.
            assertFalse(dialog.isShowing());
        }
    }
}
