/*
 * Shows an info screen with a version label, a back button and three tappable rows that share the
 * app's store listing as plain text, open its store page, or start a feedback message. Every tap
 * goes to one onClick, which builds an intent for the tapped row and launches it through
 * tryStartActivity, so a device with no matching app simply does nothing.
 */
package com.bratedex.app.spainphrases.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratedex.app.spainphrases.R;

import app.phrase.LocaleHelper;

public class InfoActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    TextView versionText;

    LinearLayout rateLayout;
    LinearLayout shareLayout;
    LinearLayout feedbackLayout;

    ImageButton backButton;

    /**
     * Returns false instead of throwing when no installed app handles the intent; onClick uses the
     * result to decide whether to fall back.
     */
    private boolean tryStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Resources are read through the context returned by LocaleHelper.wrap, so the wrap has to
     * happen here, before onCreate loads any strings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onClick(View aV) {
        Intent lIntent1 = null;
        Intent chooser = null;

        switch ((aV.getId())) {

            case R.id.BTN_BACK_FAVORITEACTIVITY:
                finish();
                return;

            // The share text embeds a store link built from the app_id string resource and is
            // offered through a chooser.
            case R.id.LAYOUT_SHARE_INFOACTIVITY:
                lIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                lIntent1.setType("text/plain");
                lIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Good application about Spanish");
                lIntent1.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application to study Spanish\n\nhttps://play.google.com/store/apps/details?id=" + this.getString(R.string.app_id) + "\n\n");
                chooser = Intent.createChooser(lIntent1, "choose one");
                break;

            // The store-app link is tried first and returns at once if it opens; otherwise the
            // same intent is pointed at the web page and launched without a chooser, and a second
            // failure is ignored.
            case R.id.LAYOUT_RATE_INFOACTIVITY:

                lIntent1 = new Intent(Intent.ACTION_VIEW);
                lIntent1.setData(Uri.parse("market://details?id=" + this.getString(R.string.app_id)));
                if (tryStartActivity(lIntent1)) {
                    return;
                }
                // No store app: open the store web page instead
                lIntent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getString(R.string.app_id)));
                chooser = lIntent1;
                break;

            // The recipient comes from the feedBackEmailAddr resource, and the subject is the app
            // name in brackets.
            case R.id.LAYOUT_FEEDBACK_INFOACTIVITY:
                lIntent1 = new Intent(Intent.ACTION_SEND);
                lIntent1.setType("text/email");
                lIntent1.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.feedBackEmailAddr)});
                lIntent1.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "]Feedback");
                lIntent1.putExtra(Intent.EXTRA_TEXT, "Dear Examplesoft!, Below are my feedback: " + "\n");
                chooser = Intent.createChooser(lIntent1, "Feedback:");
                break;

            default:
                return;
        }
        tryStartActivity(chooser);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.infoactivity);

        versionText = (TextView) this.findViewById(R.id.TEXT_VERSION_INFOACTIVITY);
        // The label is the title_version string followed by a number written in code, not read
        // from the package.
        versionText.setText(getString(R.string.title_version) + " 3.3.19");

        rateLayout = (LinearLayout) this.findViewById(R.id.LAYOUT_RATE_INFOACTIVITY);
        shareLayout = (LinearLayout) this.findViewById(R.id.LAYOUT_SHARE_INFOACTIVITY);
        feedbackLayout = (LinearLayout) this.findViewById(R.id.LAYOUT_FEEDBACK_INFOACTIVITY);

        TextView textTitle = (TextView) this.findViewById(R.id.TEXT_PAGETILTE_FAVORITEACTIVITY);
        textTitle.setText(getString(R.string.title_info));

        backButton = (ImageButton) this.findViewById(R.id.BTN_BACK_FAVORITEACTIVITY);
        backButton.setOnClickListener(this);


        // The three rows and the back button all share this activity as listener, so onClick tells
        // them apart by view id.
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }





}
