/*
 * Robolectric tests of the more-apps screen reached from MainActivity's menu. Its list shows two
 * app rows, and a tap on an app with a resolvable launcher activity starts that app. A tap on one
 * without opens a store link, falling back to the web link when the store link cannot be resolved.
 * The image button closes the screen.
 */
package com.bratedex.app.spainphrases;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.Activity.AdsLearnEnglishActivity;
import com.bratedex.app.spainphrases.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsLearnEnglishActivityTest {

    @Test
    public void menuListsTwoAppsAndLaunchesAnInstalledOne() {
        AdsLearnEnglishActivity apps = openMoreApps();
        ListView list = apps.findViewById(R.id.listViewOffer);
        assertEquals(2, list.getCount());
        // getView with a null convertView inflates row 1 through the adapter, so its title can be
        // read without laying the list out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Learn French", ((TextView) row.findViewById(R.id.appTitle)).getText().toString());
        ComponentName launcher = new ComponentName("com.example.learnenglish", "com.example.learnenglish.Start");
        // Giving the first app's package a MAIN activity in the LAUNCHER category lets the package
        // manager resolve a launch intent for it, which the tap on row 0 below relies on.
        register(apps, launcher, new IntentFilter(Intent.ACTION_MAIN), Intent.CATEGORY_LAUNCHER, null);

        list.performItemClick(null, 0, 0);
        assertEquals(launcher, shadowOf(apps).getNextStartedActivity().getComponent());
        apps.findViewById(R.id.imageButton).performClick();
        assertTrue(apps.isFinishing());
    }

    /** A missing app opens its market:// page, or its web page when no store app is there. */
    @Test
    public void missingAppOpensTheStoreThenTheWebPage() {
        AdsLearnEnglishActivity apps = openMoreApps();
        ListView list = apps.findViewById(R.id.listViewOffer);
        // Activity checking is off by default in Robolectric, so the market intent is recorded
        // even though nothing handles it.
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.learnfrench", shadowOf(apps).getNextStartedActivity().getDataString());

        register(apps, new ComponentName("org.example.browser", "org.example.browser.Browser"),
                new IntentFilter(Intent.ACTION_VIEW), Intent.CATEGORY_DEFAULT, "https");
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Only the https browser filter resolves, so the market link
        // fails and the web link is started instead.
        shadowOf(apps.getApplication()).checkActivities(true);
        list.performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.learnfrench",
                shadowOf(apps).getNextStartedActivity().getDataString());
        // The second tap recorded only the web intent.
        assertNull(shadowOf(apps).getNextStartedActivity());
    }

    private static void register(AdsLearnEnglishActivity apps, ComponentName component, IntentFilter filter,
                                 String category, String scheme) {
        ShadowPackageManager packages = shadowOf(apps.getPackageManager());
        packages.addActivityIfNotPresent(component);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(component, filter);
    }

    /**
     * The more-apps screen is built from the very intent MainActivity started, so it receives
     * whatever that intent carries.
     */
    private static AdsLearnEnglishActivity openMoreApps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_more_apps);
        return Robolectric.buildActivity(AdsLearnEnglishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
