/*
 * Shared steps for the practice game tests. startedFromPractice drives the main screen to the
 * practice tab, taps a row, picks a mode from the dialog and returns the intent the game would
 * start with, after checking its group and flag extras. The other helpers click and read views,
 * and they query or change the phrase database through PhraseDatabase. tearDown closes the
 * database after every test of a subclass.
 */
package com.bratedex.app.spainphrases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.phrase.PhraseDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the practice game tests. */
abstract class PracticeSupport {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /** Practice tab, tap on row, then mode (0 typing, 1 choice, 2 review): the started intent. */
    static Intent startedFromPractice(int row, int mode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_practice);
        // The tab change runs on the main looper, and typeList exists only once it has run.
        idle();
        ListView list = main.findViewById(R.id.typeList);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // Clicks the mode by its index in the dialog's item list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(row, intent.getIntExtra("group", -1));
        // The flag extra must equal the practice table's flag for that row at launch time.
        assertEquals(practiceFlag(row), intent.getIntExtra("flag", -1));
        return intent;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(Activity activity, int id) {
        // Assumes a plain color background; any other drawable type fails the cast.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    static int practiceFlag(int id) {
        // Row ids in the practice table are taken to equal list positions, as startedFromPractice
        // compares them.
        try (Cursor c = row("SELECT flag FROM practice WHERE _id = " + id)) {
            return c.getInt(0);
        }
    }

    /**
     * Returns the cursor moved to its first row, and the caller must close it. If the query
     * matches no row, the read that follows throws.
     */
    static Cursor row(String sql, String... args) {
        Cursor c = PhraseDatabase.getInstance().getDatabase(TestSupport.context()).rawQuery(sql, args);
        c.moveToFirst();
        return c;
    }

    static void execSql(String sql) {
        PhraseDatabase.getInstance().getDatabase(TestSupport.context()).execSQL(sql);
    }
}
