/*
 * Robolectric tests of the group lists behind the Practice and Review tabs. Each tab switch idles
 * the looper and finds typeList in the fragment placed in fragment_container. Each row is checked
 * by its range label and by the flag drawable it shows. After a Review flag change followed by a
 * pause and resume, the list shows the new flag.
 */
package com.bratedex.app.spainphrases;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.phrase.PhraseDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Practice and Review tabs list the group rows of their tables: row 0 the bookmarked phrases,
 * row n the phrases 10n-9..10n, each with its own flag.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void practiceAndReviewTabsListTheirGroupsBookmarksFirst() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);

        // practice: groups 2 and 5 flagged
        ListView list = showTab(activity, nav, R.id.navigation_practice);
        assertRow(list, 0, "Bookmarked phrases", false);
        // Row n covers 10n-9 to 10n, so row 2 reads 11 - 20.
        assertRow(list, 2, "11 - 20", true);
        assertRow(list, 3, "21 - 30", false);
        assertRow(list, 5, "41 - 50", true);

        // Review: groups 1 and 3 flagged
        list = showTab(activity, nav, R.id.navigation_review);
        // 118 rows: the bookmark row plus 117 groups, since 1167 phrases in tens need 117 groups.
        assertEquals(118, list.getAdapter().getCount());
        assertRow(list, 0, "Bookmarked phrases", false);
        assertRow(list, 1, "1 - 10", true);
        assertRow(list, 2, "11 - 20", false);
        assertRow(list, 3, "21 - 30", true);

        // Back from a review that unflagged group 3, the list shows it.
        PhraseDatabase.getInstance().updateFlag("Review", 0, 3);
        // The flag change is expected to show only after a pause and resume, once the looper has
        // run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(list, 3, "21 - 30", false);
    }

    private static ListView showTab(MainActivity activity, BottomNavigationView nav, int tab) {
        nav.setSelectedItemId(tab);
        // Idling lets the tab switch's fragment transaction finish, so the fragment found next is
        // the new tab's.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.typeList);
    }

    private static void assertRow(ListView list, int position, String text, boolean flagged) {
        // Subtracting the first visible position turns an adapter position into a child index; a
        // row scrolled off screen has no child.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(text, ((TextView) row.findViewById(R.id.groupRange)).getText().toString());
        ImageView flag = row.findViewById(R.id.groupFlag);
        assertEquals(flagged ? R.drawable.ic_main_flagged : R.drawable.ic_flag_unfilled,
                shadowOf(flag.getDrawable()).getCreatedFromResId());
    }
}
