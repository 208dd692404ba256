/*
 * Checks the bottom navigation of the main screen. The bar has three items, titled Grammar,
 * Practice and Review, and Grammar shows first. Selecting each item swaps the fragment held in
 * fragment_container. The practice tab's group list must hold 118 rows. After each test the
 * database is closed through TestSupport.
 */
package com.bratedex.app.spainphrases;

import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragment.GrammarFragment;
import app.fragment.PracticeFragment;
import app.fragment.ReviewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Closes the database after each test, so the next test does not start with an open
        // database left from this one.
        TestSupport.closeDatabase();
    }

    @Test
    public void bottomBarSwitchesBetweenTheThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertEquals(3, menu.size());
        assertEquals("Grammar", menu.getItem(0).getTitle().toString());
        assertEquals("Practice", menu.getItem(1).getTitle().toString());
        assertEquals("Review", menu.getItem(2).getTitle().toString());
        assertTrue(shownFragment(activity) instanceof GrammarFragment);

        nav.setSelectedItemId(R.id.navigation_practice);
        // The fragment change runs on the main looper, so the looper has to idle before
        // findFragmentById can see the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof PracticeFragment);
        ListView groups = shownFragment(activity).getView().findViewById(R.id.typeList);
        // The bundled data is expected to give 118 practice groups.
        assertEquals(118, groups.getAdapter().getCount());

        nav.setSelectedItemId(R.id.navigation_review);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof ReviewFragment);

        nav.setSelectedItemId(R.id.navigation_grammar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof GrammarFragment);
    }

    /**
     * Returns whatever fragment currently sits in the container.
     */
    private static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
