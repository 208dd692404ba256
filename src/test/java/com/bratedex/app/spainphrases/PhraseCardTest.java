/*
 * Tests for the single-phrase card that ShowPhraseActivityViewpagerFromNotification opens for a
 * VERB_ID extra. They cover the meaning language, the display menu, the flag and remember toggles,
 * playing the phrase clip, playing the user's own recording, and recording with its permission
 * request and countdown. setUp resets app state through TestSupport.firstStart and installs
 * MediaPlayer hooks that log every data source and every created shadow player. tearDown stops the
 * VoiceRecorder singleton and closes the database, so neither carries into the next test. Timers
 * run only when the main looper is idled for virtual time through idle.
 */
package com.bratedex.app.spainphrases;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.Activity.ShowPhraseActivityViewpagerFromNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.preference.PreferenceManager;
import app.phrase.AppUtils;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;
import app.phrase.VoiceRecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhraseCardTest {
    private final Application app = (Application) TestSupport.context();
    /**
     * Every data source handed to a MediaPlayer, in order.
     */
    private final List<DataSource> played = new ArrayList<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity activity;
    private View card;

    @Before
    public void setUp() {
        TestSupport.firstStart();
        // Each clip reports 500 ms, so idling 600 ms later runs past its end and lets the
        // completion callback fire.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        VoiceRecorder.getInstance().stop();
        TestSupport.closeDatabase();
    }

    private void open(int id) {
        Intent intent = new Intent(app, ShowPhraseActivityViewpagerFromNotification.class).putExtra("VERB_ID", id);
        activity = Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, intent).setup().get();
        // The decor view is the whole window, so the helpers can find any view on the card by id.
        card = activity.getWindow().getDecorView();
        // Runs tasks that are already posted without advancing the clock.
        idle(0);
    }

    static void idle(long millis) {
        // Moves the virtual clock forward, so delayed tasks due within millis run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(int id) {
        card.findViewById(id).performClick();
        idle(0);
    }

    /** null when hidden */
    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Hidden views give null, which lets tests assert that a text is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private int image(int id) {
        // Resource id the ImageView's drawable was created from, which lets the tests compare
        // icons.
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a popup menu item; returns the item checked before. */
    static int choose(Application app, int itemId) {
        // The popup's content is a ListView whose items are MenuItems.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        int checked = 0;
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            // Keeps the id of the checked item, the last one if several are checked, or 0 if none
            // is checked.
            checked = item.isChecked() ? item.getItemId() : checked;
            // Position of the target item; it stays -1 if the popup has no item with that id.
            position = item.getItemId() == itemId ? i : position;
        }
        list.performItemClick(null, position, 0);
        idle(0);
        return checked;
    }

    private int menu(int itemId) {
        tap(R.id.menu_button);
        return choose(app, itemId);
    }

    private long column(String name, int id) {
        // Reads one numeric column of a Spainphrases row; the name and id come only from the
        // test's own constants.
        return DatabaseUtils.longForQuery(PhraseDatabase.getInstance().getDatabase(app), "SELECT " + name + " FROM Spainphrases WHERE _id = " + id, null);
    }

    @Test
    public void showsThePhraseInTheChosenLanguage() {
        // commit writes synchronously, so the preference is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "fr").commit();
        open(2);
        assertEquals("Buenos días.", text(card, R.id.original_es));
        assertEquals("Bonjour.", text(card, R.id.meaning));
    }

    @Test
    public void displayChoicesAreStoredAndRebuildTheCard() {
        open(2);
        // pref_2 is checked to start with. Choosing pref_1 stores 0 and hides the meaning until
        // the English toggle is tapped.
        assertEquals(R.id.pref_2, menu(R.id.pref_1));
        assertEquals(0, PrefsHelper.getInt(app, "pref_display_lang", -1));
        assertNull(text(card, R.id.meaning));
        tap(R.id.toggle_english_image);
        assertEquals("Good morning.", text(card, R.id.meaning));

        // pref_2 stores 2, and the card then shows both the Spanish text and the meaning.
        assertEquals(R.id.pref_1, menu(R.id.pref_2));
        assertEquals(2, PrefsHelper.getInt(app, "pref_display_lang", -1));
        assertEquals("Buenos días.", text(card, R.id.original_es));
        assertEquals("Good morning.", text(card, R.id.meaning));

        // pref_3 stores 1: the meaning shows, and the Spanish text stays hidden until its toggle
        // is tapped.
        menu(R.id.pref_3);
        assertEquals(1, PrefsHelper.getInt(app, "pref_display_lang", -1));
        assertNull(text(card, R.id.original_es));
        assertEquals("Good morning.", text(card, R.id.meaning));
        tap(R.id.toggle_spanish_image);
        assertEquals("Buenos días.", text(card, R.id.original_es));
    }

    @Test
    public void flagAndRememberToggleTheRow() {
        open(1);
        toggle(R.id.flag_image, "flag", R.drawable.back_red, R.drawable.back_green);
        toggle(R.id.remember_image, "isremember", R.drawable.back_yellow, R.drawable.verb_no_remember);
    }

    private void toggle(int view, String column, int onImage, int offImage) {
        // Three taps expect 0, 1, 0, so both columns start at 1 for row 1, and the icon follows
        // each value.
        for (long expected : new long[]{0, 1, 0}) {
            tap(view);
            assertEquals(expected, column(column, 1));
            assertEquals(expected == 1 ? onImage : offImage, image(view));
        }
    }

    @Test
    public void listenPlaysThePhraseClip() throws Exception {
        open(3);
        tap(R.id.listen_audio_image);
        assertEquals(R.drawable.pause, image(R.id.pause_play_image));
        // The clip is written to a file whose name starts with voxtemp in the app directory. Its
        // bytes must equal row 3's blob, and it must be the only source played.
        File[] clips = AppUtils.getAppDir(app).listFiles((dir, name) -> name.startsWith("voxtemp"));
        Cursor row = PhraseDatabase.getInstance().getDatabase(app).rawQuery("SELECT data FROM Spainphrases WHERE _id = 3", null);
        row.moveToFirst();
        assertArrayEquals(row.getBlob(0), Files.readAllBytes(clips[0].toPath()));
        assertEquals(List.of(DataSource.toDataSource(app, Uri.fromFile(clips[0]))), played);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // 600 ms is past the 500 ms clip, so completion turns the icon back to play.
        idle(600);
        assertEquals(R.drawable.play, image(R.id.pause_play_image));
    }

    @Test
    public void listenToOwnVoiceNeedsARecording() throws Exception {
        open(1);
        // With no recording file yet, a tap only shows a toast and plays nothing.
        tap(R.id.listen_recording_image);
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());
        assertTrue(played.isEmpty());

        // Phrase 2, "Buenos días.", maps to Buenos_días_.m4a, so spaces and the final period
        // become underscores; Hola_.m4a is the matching name for phrase 1.
        File file = new File(AppUtils.getRecordDirectory(app), "Hola_.m4a");
        Files.write(file.toPath(), new byte[]{1});
        tap(R.id.listen_recording_image);
        assertEquals(List.of(DataSource.toDataSource(app, Uri.fromFile(file))), played);
        // listen_image shows listen_recording while playing and switches to stop_listening once
        // the 500 ms clip ends.
        assertEquals(R.drawable.listen_recording, image(R.id.listen_image));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        idle(600);
        assertEquals(R.drawable.stop_listening, image(R.id.listen_image));
    }

    @Test
    public void recordingCountsDownIntoThePhraseFile() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A 3-second limit: the status starts at 00:03, the recorder gets 3000 ms, one second
        // later it reads 00:02, and at 3.5 s it is cleared with the record icon restored.
        PrefsHelper.putInt(app, "pref_maxrecord_timeES", 3);
        open(2);
        tap(R.id.recording_audio_image);
        assertEquals(R.drawable.stop_recording, image(R.id.record_image));
        assertEquals("00:03", text(card, R.id.status_text));
        // recorder is a private field, so it is read by reflection.
        MediaRecorder recorder = ReflectionHelpers.getField(VoiceRecorder.getInstance(), "recorder");
        assertEquals(new File(AppUtils.getRecordDirectory(app), "Buenos_días_.m4a").getAbsolutePath(), shadowOf(recorder).getOutputPath());
        assertEquals(3000, shadowOf(recorder).getMaxDuration());
        idle(1000);
        assertEquals("00:02", text(card, R.id.status_text));
        idle(2500);
        assertEquals("", text(card, R.id.status_text));
        assertEquals(R.drawable.record_audio, image(R.id.record_image));
    }

    @Test
    public void recordTapAsksForPermissionThenStartsAndStops() {
        open(2);
        tap(R.id.recording_audio_image);
        // Without the permission granted, the tap only requests RECORD_AUDIO and the icon stays on
        // record.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(R.drawable.record_audio, image(R.id.record_image));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The second tap starts recording and the third stops it, which nulls the recorder. Idling
        // 8 s afterwards shows that no countdown keeps running, and a fourth tap starts recording
        // again.
        tap(R.id.recording_audio_image);
        tap(R.id.recording_audio_image);
        assertEquals(R.drawable.record_audio, image(R.id.record_image));
        assertNull(ReflectionHelpers.getField(VoiceRecorder.getInstance(), "recorder"));
        idle(8000);
        assertEquals("", text(card, R.id.status_text));
        tap(R.id.recording_audio_image);
        assertEquals(R.drawable.stop_recording, image(R.id.record_image));
    }
}
