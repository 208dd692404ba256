/*
 * Robolectric tests of the ads in the phrase screens: the bottom banner's AdMob request and its
 * hiding under the ad-free pref, the interstitial counter kept in prefs under CNT_CLICK_FR, and
 * the banner and bottom bar giving way to the keyboard. Each test builds MainActivity afresh, and
 * the database is closed after each one.
 */
package com.bratedex.app.spainphrases;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bratedex.app.spainphrases.Activity.Actitivy_Input_Game;
import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.YourBookmarkActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

import app.phrase.AdManager;
import app.phrase.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void bannerAsksForNonPersonalizedAdsUnlessAdFree() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = main.findViewById(R.id.adView_bottom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // An npa extra of "1" on the AdMob adapter asks for non-personalized ads.
        assertEquals("1", banner.getRequest().getExtras(AdMobAdapter.class).getString("npa"));

        // A second MainActivity is built after setting the pref; with ad-free on, its banner is
        // gone and no ad request was made.
        PrefsHelper.putBoolean(main, "pref_ad_free", true);
        banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adView_bottom);
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(banner.getRequest());
    }

    /** Openings and restarts count up to 9; from there an interstitial is tried, and only a shown one resets to 1. */
    @Test
    public void interstitialFromTheNinthCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager.getInstance().reload(main);
        shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
        YourBookmarkActivity bookmarks = Robolectric.buildActivity(YourBookmarkActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AdView banner = bookmarks.findViewById(R.id.adView_bottom);
        assertEquals("1", banner.getRequest().getExtras(AdMobAdapter.class).getString("npa"));
        // The count reads 1 when unset; opening bookmarks brings it to 2, and the typing game
        // below brings it to 3.
        assertEquals(2, count());

        Actitivy_Input_Game game = openTypingGame(main);
        assertEquals(3, count());
        // Six restarts take the count from 4 up to 9, one step each.
        for (int i = 4; i <= 9; i++) {
            restart(game);
            assertEquals(i, count());
        }
        // The tenth restart leaves the count at 9: no ad has been preloaded yet, so none is shown.
        restart(game);
        assertEquals(9, count());
        AdManager.getInstance().preload(game);
        // With an ad preloaded but ad-free on, a restart neither shows it nor moves the count.
        PrefsHelper.putBoolean(game, "pref_ad_free", true);
        restart(game);
        assertEquals(9, count());
        PrefsHelper.putBoolean(game, "pref_ad_free", false);
        // With ad-free off again the preloaded ad is shown and the count resets to 1; the next
        // restart counts up to 2.
        restart(game);
        assertEquals(1, count());
        restart(game);
        assertEquals(2, count());
    }

    @Test
    public void bannerAndBottomBarHideWhileTheKeyboardIsUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.findViewById(R.id.rootview);
        View banner = main.findViewById(R.id.adView_bottom);
        View nav = main.findViewById(R.id.nav_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Robolectric reports the display as the window's visible frame: the keyboard takes half of it.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The root view's height is taken before the display shrinks, so setting it back below
        // returns the layout to its first state.
        int height = root.getRootView().getHeight();
        display.setHeight(height / 2);
        // Dispatching a global layout makes the activity's layout listener see the halved frame;
        // the asserts expect banner and bottom bar gone and getNavHidden true.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, nav.getVisibility());
        assertTrue(main.getNavHidden());

        display.setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertFalse(main.getNavHidden());
    }

    private static int count() {
        // A missing key reads as 1, the counter's start value.
        return PrefsHelper.getInt(TestSupport.context(), "CNT_CLICK_FR", 1);
    }

    private static void restart(Actitivy_Input_Game game) {
        // One restart is the reset button followed by the restart button, and moves the count by
        // at most one step.
        game.findViewById(R.id.btnResetPractice).performClick();
        game.findViewById(R.id.btnRestart).performClick();
    }

    /** Practice tab, first group, "typing" in the mode dialog. */
    private static Actitivy_Input_Game openTypingGame(MainActivity main) {
        // The looper is idled so the tab's fragment is in place before its group list is looked
        // up.
        main.<BottomNavigationView>findViewById(R.id.nav_view).setSelectedItemId(R.id.navigation_practice);
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = main.findViewById(R.id.typeList);
        groups.performItemClick(null, 1, 1);
        // The group tap shows a dialog; item 0 of its list starts the game activity, which is then
        // built from the started intent.
        AlertDialog modes = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        modes.getListView().performItemClick(null, 0, 0);
        return Robolectric.buildActivity(Actitivy_Input_Game.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
