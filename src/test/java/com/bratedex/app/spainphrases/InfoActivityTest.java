/*
 * Robolectric tests that reach the info screen the way a user does, through the main screen's
 * menu, and then click each row and check the intent it starts. openInfo builds MainActivity,
 * clicks the info menu item and feeds the started intent into a second activity build, so the info
 * screen gets the same extras as a real launch. chosen unwraps the chooser intents that share and
 * feedback start. Started intents are read one at a time from the shadow's queue, so each click is
 * followed by its read before the next click.
 */
package com.bratedex.app.spainphrases;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.bratedex.app.spainphrases.Activity.InfoActivity;
import com.bratedex.app.spainphrases.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Web address of the store page: the share text must contain it, and the rate fallback must
     * open exactly this.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.bratedex.app.spainphrases";

    @Test
    public void menuOpensInfoWithShareRateFeedbackAndBack() {
        InfoActivity info = openInfo();
        ShadowActivity shadow = shadowOf(info);
        assertEquals("Version 3.3.19", ((TextView) info.findViewById(R.id.TEXT_VERSION_INFOACTIVITY)).getText().toString());

        info.findViewById(R.id.LAYOUT_SHARE_INFOACTIVITY).performClick();
        // getNextStartedActivity removes the oldest started intent from the queue, so the share
        // intent has to be read here, before the rate click adds another.
        Intent share = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        info.findViewById(R.id.LAYOUT_RATE_INFOACTIVITY).performClick();
        assertEquals("market://details?id=com.bratedex.app.spainphrases", shadow.getNextStartedActivity().getDataString());
        // Null proves the rate click started only the market intent and did not also start the web
        // fallback.
        assertNull(shadow.getNextStartedActivity());

        info.findViewById(R.id.LAYOUT_FEEDBACK_INFOACTIVITY).performClick();
        Intent mail = chosen(shadow.getNextStartedActivity());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Back must finish the info screen, which isFinishing reports as soon as finish has been
        // called.
        info.findViewById(R.id.BTN_BACK_FAVORITEACTIVITY).performClick();
        assertTrue(info.isFinishing());
    }

    /** Without a store app, rate opens the store's web page. */
    @Test
    public void rateFallsBackToTheWebLink() {
        InfoActivity info = openInfo();
        // A component that declares a handler for https VIEW intents, so the web address can
        // resolve while the market scheme has no handler.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, starting an intent that no registered activity handles throws
        // instead of being recorded, so only the fallback web intent lands in the queue.
        shadowOf(info.getApplication()).checkActivities(true);

        info.findViewById(R.id.LAYOUT_RATE_INFOACTIVITY).performClick();
        assertEquals(STORE, shadowOf(info).getNextStartedActivity().getDataString());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /**
     * Builds the main screen, clicks its info item and builds InfoActivity from the intent that
     * click started.
     */
    private static InfoActivity openInfo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_info);
        return Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Fails the test unless the click went through a chooser, then returns the intent the chooser
     * wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
