/*
 * Robolectric tests of the bookmark screen, each opened through MainActivity's menu. They cover
 * the list of flagged Spainphrases rows, the language menu that picks which side of each row
 * shows, and clear-all. They also cover scrolling to the top or to the row saved when the screen
 * closed, and the OK result on exit. openFromMainMenu fills the controller, activity and list
 * fields, so every test calls it before using them.
 */
package com.bratedex.app.spainphrases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.spainphrases.Activity.YourBookmarkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

import static com.bratedex.app.spainphrases.PhraseCardTest.choose;
import static com.bratedex.app.spainphrases.PhraseCardTest.idle;
import static com.bratedex.app.spainphrases.PhraseCardTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * The shared test context cast to Application, used for prefs, the database and the popup
     * chooser.
     */
    private final Application app = (Application) TestSupport.context();
    private ActivityController<YourBookmarkActivity> controller;
    private YourBookmarkActivity activity;
    private ListView list;

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    private void openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
        // The controller is kept so a test can drive the screen through pause, stop and destroy.
        controller = Robolectric.buildActivity(YourBookmarkActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        idle(0);
        list = activity.findViewById(R.id.listView);
    }

    private View row(int position) {
        // getChildAt takes an index among the shown children, so it matches the adapter position
        // only while the list is scrolled to the top.
        return list.getChildAt(position);
    }

    private Intent tapRow(int position) {
        list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
        // The card is started for a result, so the intent is read from the for-result queue.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private SQLiteDatabase db() {
        return PhraseDatabase.getInstance().getDatabase(app);
    }

    @Test
    public void listsTheBookmarksAndOpensTheTappedCard() {
        openFromMainMenu();
        // Footer views are subtracted so only phrase rows are counted: the seeded data has 8
        // flagged phrases.
        assertEquals(8, list.getCount() - list.getFooterViewsCount());
        assertEquals("Buenos días.", text(row(1), R.id.bookmarkSpanish));
        assertEquals("Good morning.", text(row(1), R.id.bookmarkTranslation));

        Intent intent = tapRow(1);
        // Row 1 is Buenos días., whose phrase id 2 travels as VERB_ID, and the card built from
        // this intent shows that phrase.
        assertEquals(2, intent.getIntExtra("VERB_ID", 0));
        Activity card = Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, intent).setup().get();
        idle(0);
        assertEquals("Buenos días.", text(card.getWindow().getDecorView(), R.id.original_es));
    }

    @Test
    public void languageMenuChoosesTheSidesOfEachRow() {
        openFromMainMenu();
        activity.findViewById(R.id.menuButton).performClick();
        // The asserts expect choose to give back the option checked before the tap: learnlang at
        // first, then vi.
        assertEquals(R.id.learnlang, choose(app, R.id.vi));
        assertEquals(1, PrefsHelper.getInt(app, "pref_display_lang", -1));
        // Display language 1 leaves the Spanish side empty and shows the English one; language 0
        // below does the reverse.
        assertNull(text(row(0), R.id.bookmarkSpanish));
        assertEquals("Hello.", text(row(0), R.id.bookmarkTranslation));

        activity.findViewById(R.id.menuButton).performClick();
        assertEquals(R.id.vi, choose(app, R.id.en));
        assertEquals(0, PrefsHelper.getInt(app, "pref_display_lang", -1));
        assertEquals("Hola.", text(row(0), R.id.bookmarkSpanish));
        assertNull(text(row(0), R.id.bookmarkTranslation));
    }

    @Test
    public void clearAllAsksThenUnflagsEveryPhrase() {
        openFromMainMenu();
        View empty = activity.findViewById(R.id.emptyview);
        assertEquals(View.GONE, empty.getVisibility());
        activity.findViewById(R.id.deleteButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Until the positive button is pressed, all 8 flags stay set.
        assertEquals(8, DatabaseUtils.queryNumEntries(db(), "Spainphrases", "flag = 1"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "Spainphrases", "flag = 1"));
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void moreMenuScrollsToTheTopOrToTheRowSavedOnClose() {
        TestSupport.firstStart();
        // Flagging rows 1 to 100 gives the list enough rows to scroll to position 40.
        db().execSQL("UPDATE Spainphrases SET flag = 1 WHERE _id <= 100");
        openFromMainMenu();
        list.setSelection(40);
        idle(100);
        // Closing the screen stores its first visible row under PREF_BOOKMARK_POSITIONSpanish.
        controller.pause().stop().destroy();
        assertEquals(40, PrefsHelper.getInt(app, "PREF_BOOKMARK_POSITIONSpanish", -1));

        openFromMainMenu();
        activity.findViewById(R.id.navigation_more).performClick();
        // actionScrollToLast scrolls to the stored row 40, and actionScrollToTop below goes back
        // to row 0.
        choose(app, R.id.actionScrollToLast);
        idle(5000);
        assertEquals(40, list.getFirstVisiblePosition());
        activity.findViewById(R.id.navigation_more).performClick();
        choose(app, R.id.actionScrollToTop);
        idle(5000);
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void exitAndAnOkFromTheCardCloseWithOk() {
        openFromMainMenu();
        activity.findViewById(R.id.navigation_exit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        openFromMainMenu();
        Intent card = tapRow(0);
        // An OK result from the card closes the bookmark screen with OK as well, as the exit
        // button does.
        shadowOf(activity).receiveResult(card, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
