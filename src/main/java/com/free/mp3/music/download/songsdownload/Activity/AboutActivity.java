/*
 * Shows an about screen with the app version and sends taps on its rows to outside actions: the
 * store listing for this package, a plain-text share, a web page, or a mail composer. onCreate
 * registers no click listeners, so onClick runs only when the views are bound to it elsewhere,
 * such as in the layout. The three feedback rows all go to showFeedbackDialog with a different
 * type code. That code picks the dialog's heading, its description and the mail subject.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.free.mp3.music.download.songsdownload.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView versionText;
    /**
     * Type codes passed to showFeedbackDialog. Each is a final int with a constant initialiser,
     * which makes it a compile-time constant, so the switch there can use it as a case label.
     */
    private final int contactType = 0;
    private final int reportBugType = 1;
    private final int feedbackType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.about);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow acts like the system back button.
        toolbar.setNavigationOnClickListener(v -> navigateBack(v));
        versionText = findViewById(R.id.tvAppVersion);
        // getPackageInfo throws when the package can't be found, and any failure hides the label.
        // For a versionName of "1.2" the label reads "Version 1.2".
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version " + versionName);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }
    }

    private void navigateBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids open the same store listing. If starting the view intent fails, for example
            // because no app can handle it, the exception is swallowed and the tap does nothing.
            case R.id.rateUs:
            case R.id.rateus_card: {
                try {
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            break;
            case R.id.shareApp: {
                // The share text is the app_share string formatted with the package name as its
                // argument.
                Intent mIntent = ShareCompat.IntentBuilder.from(
                        this).setType("text/plain")
                        .setText(
                                String.format(getString(R.string.app_share), getPackageName()))
                        .getIntent();
                // resolveActivity returns null when no installed app accepts a text/plain send;
                // checking first avoids the exception startActivity would throw.
                if (mIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(mIntent,
                            getResources().getText(R.string.action_share)));
                }
            }
            break;
            case R.id.contact_us: {
                showFeedbackDialog(contactType);
            }
            break;
            case R.id.report_bug: {
                showFeedbackDialog(reportBugType);
            }
            break;
            case R.id.feedback_feature: {
                showFeedbackDialog(feedbackType);
            }
            break;
            case R.id.app_google_plus: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/app"));
                // NEW_TASK starts the browser in its own task.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
            }
            break;
        }
    }

    private void showFeedbackDialog(final int feedbackSend) {
        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null, false);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // With auto-dismiss off, a button tap doesn't close the dialog, so each callback must
        // dismiss it. This lets Send keep the dialog open when the text is empty.
        builder.autoDismiss(false);
        // Default subject, used only if the type code matches none of the cases below.
        String subject = "Contact us " + getString(R.string.app_name);
        TextView generalHeading = dialogLayout.findViewById(R.id.tvGeneral);
        TextView generalDetails = dialogLayout.findViewById(R.id.txt_desc);
        final EditText feedbackDetails = dialogLayout.findViewById(R.id.edFeedbackDetails);
        switch (feedbackSend) {
            case contactType: {
                subject = "Contact us : " + getString(R.string.app_name);
                generalHeading.setText(R.string.contact_us);
                generalDetails.setText(R.string.contact_us_desc);
            }
            break;
            case reportBugType: {
                subject = "Report Bug : " + getString(R.string.app_name);
                generalHeading.setText(R.string.report_bug);
                generalDetails.setText(R.string.report_bug_desc);
            }
            break;
            case feedbackType: {
                subject = "Feedback & Feature : " + getString(R.string.app_name);
                generalHeading.setText(R.string.feedback_feature);
                generalDetails.setText(R.string.feedback_feature_desc);
            }
            break;
        }
        // Copied into a final local so the anonymous callback can capture it.
        final String mailSubject = subject;
        builder.customView(dialogLayout, false)
                .positiveText("Send Mail")
                .positiveColor(ContextCompat.getColor(this, R.color.colorAccent))
                .negativeText("Cancel")
                .negativeColor(ContextCompat.getColor(this, R.color.black))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String suggestion = feedbackDetails.getText().toString();
                        // Empty text shows a toast and leaves the dialog open so the user can
                        // type.
                        if (!TextUtils.isEmpty(suggestion)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                                intent.putExtra(Intent.EXTRA_TEXT, suggestion);
                                // Adds the recipient from the contactus_email string, sets the
                                // mail MIME type and limits the intent to one mail app package. If
                                // any of these steps fails, the failure is swallowed and the
                                // intent is sent without them.
                                try {
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contactus_email)});
                                    intent.setType("message/rfc822");
                                    intent.setPackage("com.google.android.gm");
                                } catch (Exception e) {
                                }
                                // If no activity handles the intent, startActivity throws and the
                                // outer catch swallows it. The dismiss call is then skipped, so
                                // the dialog stays open.
                                startActivity(intent);
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(AboutActivity.this, "Please enter something.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }
}
