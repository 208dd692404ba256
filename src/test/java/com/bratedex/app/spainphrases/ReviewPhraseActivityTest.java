/*
 * Robolectric tests drive ReviewPhraseActivity through its list, buttons and popup menus, and
 * check what it lists, what it stores in preferences and in the database, and how auto-play steps
 * through rows. A create listener set in setUp collects every media player shadow in clips, so
 * tests measure playback by counting players, each of which reports a 1000 ms clip. Tests open the
 * activity either from MainActivity's review tab or directly with a "group" extra, and keep its
 * controller for tearDown. They advance the main looper with idle or idleFor so that posted
 * playback and interval callbacks run at virtual times.
 */
package com.bratedex.app.spainphrases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.ReviewPhraseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

import static android.os.Looper.getMainLooper;
import static com.bratedex.app.spainphrases.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewPhraseActivityTest {

    /**
     * Shadows of every player created during the test, in creation order; a rise in its size means
     * a clip started.
     */
    private final List<ShadowMediaPlayer> clips = new ArrayList<>();
    /**
     * Assigned only by start, so it holds the latest opened activity; tearDown winds that one
     * down.
     */
    private ActivityController<ReviewPhraseActivity> controller;

    @Before
    public void setUp() {
        // Each source gets a 1000 ms duration and no preparation delay, so a clip ends one second
        // of looper time after it starts; step's timing depends on this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clips.add(shadow));
    }

    @After
    public void tearDown() {
        // Stays null if a test fails before start runs.
        if (controller != null) {
            // The activity is destroyed before the database it reads is closed.
            controller.pause().stop().destroy();
        }
        TestSupport.closeDatabase();
    }

    @Test
    public void fragmentTapOpensTheGroupWithTipClipFlagAudioAndHome() {
        // Fully sets up MainActivity, switches to the review tab, then clicks row position 3 of
        // typeList; the intent it started is checked and then launched through start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_review);
        // Lets the tab switch and list load finish before the row is clicked.
        idle();
        ((ListView) main.findViewById(R.id.typeList)).performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The review tab sends flag 1, whereas open always sends 0.
        assertEquals(1, intent.getIntExtra("flag", -1));
        ReviewPhraseActivity review = start(intent);
        // Row position 3 opens the group titled 21 to 30, whose ten phrases fill the list.
        assertEquals("Review (21 -> 30)", ((TextView) review.findViewById(R.id.grouptitle)).getText().toString());
        ListView list = review.findViewById(R.id.groupList);
        assertEquals(10, list.getCount());
        assertEquals("¿Cómo te llamas?", rowText(list, 0));

        // A tap shows the row's English side in the tip popup and creates exactly one player.
        tap(list, 1);
        assertEquals("My name is Ana.", tipText());
        assertEquals(1, clips.size());

        // The audio button stores false for review audio; after the first clip has had 5 s to end,
        // a further tap creates no player.
        review.findViewById(R.id.btn_audio).performClick();
        assertFalse(PrefsHelper.getBoolean(review, "PREF_AUDIO_ENABLE_IN_REVIEW", true));
        idleFor(5000);
        tap(list, 2);
        assertEquals(1, clips.size());

        // The screen was opened with flag 1; the flag button leaves the Review row with _id 3 at
        // 0.
        review.findViewById(R.id.flagBtn).performClick();
        assertEquals(0, db().compileStatement("SELECT flag FROM Review WHERE _id = 3").simpleQueryForLong());

        // Home finishes with RESULT_CANCELED, while back (next test) finishes with RESULT_OK.
        review.findViewById(R.id.bottom_navigation_home).performClick();
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
    }

    @Test
    public void bookmarkGroupListsFlaggedPhrasesWithoutFlagButtonAndBackReturnsOk() {
        TestSupport.firstStart();
        // Group 0 is the bookmark list: it hides the flag button and here holds 8 rows.
        ReviewPhraseActivity review = open(0);
        assertEquals("Bookmarked phrases", ((TextView) review.findViewById(R.id.grouptitle)).getText().toString());
        assertEquals(View.GONE, review.findViewById(R.id.flagBtn).getVisibility());
        assertEquals(8, ((ListView) review.findViewById(R.id.groupList)).getCount());

        review.findViewById(R.id.bottom_navigation_back).performClick();
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    @Test
    public void displayMenuFiltersRememberedNotRememberedOrBothAndNamesTheEmptyFilter() {
        TestSupport.firstStart();
        ReviewPhraseActivity review = open(1);
        ListView list = review.findViewById(R.id.groupList);
        TextView empty = review.findViewById(R.id.emptyTxt);
        // chooseDisplay maps type 0, 1 and 2 to menu rows 1, 2 and 3. Type 0 keeps the 4
        // remembered rows, type 1 keeps the other 6, and type 2 keeps all 10.
        chooseDisplay(review, 0);
        assertEquals(0, PrefsHelper.getInt(review, "pref_display_type", -1));
        assertEquals(Arrays.asList("Hola.", "Buenas tardes.", "Estoy bien, gracias.", "¿Y tú?"), rows(list));
        chooseDisplay(review, 1);
        assertEquals(6, list.getCount());
        assertEquals("Buenos días.", rowText(list, 0));
        chooseDisplay(review, 2);
        assertEquals(10, list.getCount());

        // Marking ids 1 to 10 as remembered means the not-remembered filter, requeried by
        // chooseDisplay, empties the list and shows the empty text.
        db().execSQL("UPDATE Spainphrases SET isremember = 1 WHERE _id <= 10");
        chooseDisplay(review, 1);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No phrases left to learn here", empty.getText().toString());
    }

    @Test
    public void languageButtonSwapsTheListedSideAndTheTipSide() {
        TestSupport.firstStart();
        // commit writes French synchronously, so the activity reads it when it is created; the tip
        // then shows the French side.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("language_preference", "fr").commit();
        ReviewPhraseActivity review = open(1);
        ListView list = review.findViewById(R.id.groupList);
        tap(list, 0);
        assertEquals("Salut.", tipText());
        // Lets the first clip and its follow-up timing run out before the language swap.
        idleFor(5000);

        // After the swap the row shows the French text and the tip shows the Spanish one.
        review.findViewById(R.id.btn_language_review).performClick();
        assertEquals("Salut.", rowText(list, 0));
        tap(list, 0);
        assertEquals("Hola.", tipText());
    }

    @Test
    public void menuTogglesStoreTheirPrefsAndPlainAutoPlayPlaysEachRowOnceThenStops() {
        ReviewPhraseActivity review = openRemembered(3);
        // Menu row 2 turns keep-screen-on off and clears the window flag, row 3 turns repeat off,
        // and the popup stays open after each toggle; row 0 starts play.
        openPlayMenu(review);
        clickMenuItem(2);
        assertFalse(PrefsHelper.getBoolean(review, "PREF_SCREEN_ON", true));
        assertEquals(0, review.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clickMenuItem(3);
        assertFalse(PrefsHelper.getBoolean(review, "PREF_AUDIO_REPEAT", true));
        assertTrue(latestPopup().isShowing());
        clickMenuItem(0);
        // With repeat off, the three rows play in list order, the fourth step creates no player
        // and playing stops.
        assertTrue(review.isPlaying());
        assertEquals(Arrays.asList("What's your name?", "My name is Ana.", "What do you do for a living?", null),
                Arrays.asList(step(), step(), step(), step()));
        assertFalse(review.isPlaying());
    }

    @Test
    public void repeatAutoPlayWrapsToTheFirstRow() {
        ReviewPhraseActivity review = openRemembered(3);
        play(review);
        // Without the repeat toggle, the fourth step starts the first row again and playing goes
        // on.
        assertEquals(Arrays.asList("What's your name?", "My name is Ana.", "What do you do for a living?", "What's your name?"),
                Arrays.asList(step(), step(), step(), step()));
        assertTrue(review.isPlaying());
    }

    @Test
    public void shuffleAutoPlayPicksRandomRows() {
        TestSupport.firstStart();
        ReviewPhraseActivity review = open(1);
        ListView list = review.findViewById(R.id.groupList);
        openPlayMenu(review);
        // Menu row 4 stores true for PREF_AUDIO_SHUTTLE.
        clickMenuItem(4);
        assertTrue(PrefsHelper.getBoolean(review, "PREF_AUDIO_SHUTTLE", false));
        clickMenuItem(0);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            String tip = step();
            // Each played tip must match the English column of the checked row, so the checked
            // position records which row played.
            assertEquals(rowTip(list, list.getCheckedItemPosition()), tip);
            order.add(list.getCheckedItemPosition());
        }
        // Plain order would give positions 0 to 4.
        assertNotEquals(Arrays.asList(0, 1, 2, 3, 4), order);
        assertTrue(review.isPlaying());
    }

    @Test
    public void fewerThanThreeRowsDoNotPlay() {
        // In group 4 the remembered filter leaves only one row, below the three that play
        // requires, so only a toast appears and no clip starts even after 5 s.
        ReviewPhraseActivity review = openRemembered(4);
        play(review);
        assertEquals("At least 3 phrases are needed to play", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isPlaying());
        idleFor(5000);
        assertTrue(clips.isEmpty());
    }

    @Test
    public void savedIntervalHoldsOnTheNextVisit() {
        ReviewPhraseActivity review = openRemembered(3);
        openPlayMenu(review);
        clickMenuItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.interval_seek)).setProgress(6);
        assertEquals("7 seconds", ((TextView) dialog.findViewById(R.id.intervaltxt)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(7, PrefsHelper.getInt(review, "pref_play_audio_interval_time", 0));
        // Destroyed here because tearDown only reaches the controller that the reopen below
        // assigns.
        controller.pause().stop().destroy();

        // The stored interval and display type carry over to the new activity.
        review = open(3);
        openPlayMenu(review);
        assertEquals("Interval: 7 sec", latestMenuTitle(1));
        clickMenuItem(0);
        // The first clip waits one interval: there is no player at 6.5 s and one by 7.5 s, which
        // brackets 7 s.
        idleFor(6500);
        assertTrue(clips.isEmpty());
        idleFor(1000);
        assertEquals(1, clips.size());
    }

    @Test
    public void rotationAudioFocusLossAndPauseStopAutoPlay() {
        ReviewPhraseActivity review = openRemembered(3);
        play(review);
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame shows that the change was handled on the same activity instead of by
        // recreating it, and the rotation stops play.
        controller.configurationChange();
        assertSame(review, controller.get());
        assertFalse(review.isPlaying());

        play(review);
        AudioManager audio = (AudioManager) review.getSystemService(Context.AUDIO_SERVICE);
        // Play requested audio focus; calling that request's listener with AUDIOFOCUS_LOSS stops
        // it.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(review.isPlaying());

        play(review);
        // Pausing stops play, and no clip starts during the next 5 s.
        controller.pause();
        assertFalse(review.isPlaying());
        idleFor(5000);
        assertTrue(clips.isEmpty());
        // Resumes so that tearDown's pause follows a resumed state.
        controller.resume();
    }

    private ReviewPhraseActivity start(Intent intent) {
        // setup runs create, start, resume and visible; idle then lets posted loading finish
        // before the test reads views.
        controller = Robolectric.buildActivity(ReviewPhraseActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private ReviewPhraseActivity open(int group) {
        return start(new Intent(context(), ReviewPhraseActivity.class).putExtra("group", group).putExtra("flag", 0));
    }

    /** Only the group's remembered rows: 21, 22, 28 in group 3; 35 in group 4. */
    private ReviewPhraseActivity openRemembered(int group) {
        TestSupport.firstStart();
        // Display type 0 is the remembered-only filter shown in the display-menu test.
        PrefsHelper.putInt(context(), "pref_display_type", 0);
        return open(group);
    }

    /** Lets the clip play to its end (1 s) and waits one interval (3 s); the next row's tip, or null. */
    private String step() {
        int before = clips.size();
        // 4200 ms is the 1000 ms clip plus the 3000 ms interval plus a 200 ms margin; a tip is
        // returned only if a new player appeared.
        idleFor(4200);
        return clips.size() > before ? tipText() : null;
    }

    private static void chooseDisplay(ReviewPhraseActivity review, int type) {
        review.findViewById(R.id.btn_review_display_type).performClick();
        idle();
        // Display type n sits at menu position n + 1.
        clickMenuItem(type + 1);
    }

    private static void openPlayMenu(ReviewPhraseActivity review) {
        review.findViewById(R.id.bottom_navigation_play).performClick();
        idle();
    }

    private static void play(ReviewPhraseActivity review) {
        openPlayMenu(review);
        clickMenuItem(0);
    }

    private static PopupWindow latestPopup() {
        // Menus and the tip are both popup windows, so each helper reads whichever one was shown
        // last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void clickMenuItem(int position) {
        ListView items = (ListView) latestPopup().getContentView();
        // Passes the row's own item id, as a real tap would.
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
        idle();
    }

    private static String latestMenuTitle(int position) {
        // The play menu's rows are MenuItem objects, so the title is read directly.
        return ((MenuItem) ((ListView) latestPopup().getContentView()).getItemAtPosition(position)).getTitle().toString();
    }

    private static String tipText() {
        return ((TextView) latestPopup().getContentView().findViewById(R.id.textview_retip)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        // Passes the laid-out child view, the position and its id to the list's click listener.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row through the adapter with no convertView, so the row's text can be
        // read whether or not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.reviewText)).getText().toString();
    }

    private static String rowTip(ListView list, int position) {
        // The adapter's items are cursors moved to the row, and the tip side is the en column.
        Cursor row = (Cursor) list.getItemAtPosition(position);
        return row.getString(row.getColumnIndex("en"));
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(rowText(list, i));
        }
        return texts;
    }

    private static SQLiteDatabase db() {
        return PhraseDatabase.getInstance().getDatabase(context());
    }

    private static void idle() {
        // Runs only the tasks that are already due; idleFor also advances the virtual clock.
        shadowOf(getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
