/*
 * Robolectric tests for Activity_Select_Game, a multiple-choice exercise, each started from an
 * intent that the inherited startedFromPractice builds. start waits until the title ends in a
 * count in parentheses, so the phrase load has finished before any click. choose finds the other
 * side of the shown question in Spainphrases and clicks the matching option or one that differs.
 * Tests check the score text and its colour, the time limit, the round-end dialog and history, the
 * header buttons, and the refusal when fewer than five phrases exist.
 */
package com.bratedex.app.spainphrases;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bratedex.app.spainphrases.Activity.Activity_Select_Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.phrase.PrefsHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectGameTest extends PracticeSupport {

    /**
     * Options in A to D order. Each text begins with a letter and " : ", which substring(4)
     * strips.
     */
    private static final int[] OPTIONS = {R.id.textViewMale, R.id.textViewFemale, R.id.feeling, R.id.remember};

    /** Waits for the background load, which appends "(count)" to the title. */
    private static Activity_Select_Game start(Intent intent) throws InterruptedException {
        Activity_Select_Game game = Robolectric.buildActivity(Activity_Select_Game.class, intent).setup().get();
        // Polls up to 500 times at 10 ms, about 5 s of real time, idling the main looper each time
        // so results posted from the loading thread are applied. For example, "Multiple choice (11
        // to 20)(10)" matches.
        for (int i = 0; i < 500 && !text(game, R.id.titleMain).matches(".*\\(\\d+\\)"); i++) {
            Thread.sleep(10);
            idle();
        }
        return game;
    }

    /** Clicks the option with (right) or without the other side of the question's phrase. */
    private static void choose(Activity_Select_Game game, boolean right) {
        String question = text(game, R.id.textViewPhraseEnglish);
        String expected;
        // ?1 is bound once and tested against both columns, so a question in either language finds
        // its row; try-with-resources closes the cursor.
        try (Cursor c = row("SELECT es, en FROM Spainphrases WHERE es = ?1 OR en = ?1", question)) {
            // If the question is the es side, the answer is the en side, and the reverse.
            expected = c.getString(0).equals(question) ? c.getString(1) : c.getString(0);
        }
        for (int id : OPTIONS) {
            // With right false, the first option that differs from the answer is clicked.
            if (text(game, id).substring(4).equals(expected) == right) {
                click(game, id);
                return;
            }
        }
        fail("no option for " + expected);
    }

    @Test
    public void choiceGameStartsFromPracticeRowAndScoresAChoice() throws Exception {
        Intent intent = startedFromPractice(2, 1);
        assertEquals(Activity_Select_Game.class.getName(), intent.getComponent().getClassName());
        Activity_Select_Game game = start(intent);
        // Group 2 covers phrases 11 to 20, and its count of 10 is appended to the title.
        assertEquals("Multiple choice (11 to 20)(10)", text(game, R.id.titleMain));

        click(game, R.id.buttonStart);
        assertEquals("Por favor.", text(game, R.id.textViewPhraseEnglish));
        for (int i = 0; i < 4; i++) {
            assertTrue(text(game, OPTIONS[i]).startsWith("ABCD".charAt(i) + " : "));
        }
        choose(game, true);
        // The score reads right/answered/percentage with two decimals, and its background turns
        // green after a right answer.
        assertEquals("1/1/100.00%", text(game, R.id.scoreText));
        assertEquals(Color.GREEN, background(game, R.id.scoreText));
        assertEquals("Muchas gracias.", text(game, R.id.textViewPhraseEnglish));
    }

    @Test
    public void theRightAnswerIsNotAlwaysInTheSamePlace() throws Exception {
        Activity_Select_Game game = start(startedFromPractice(3, 1));
        Set<Integer> places = new HashSet<>();
        // Twenty fresh rounds record where "What's your name?" appears; more than one place shows
        // that positions vary.
        for (int round = 0; round < 20; round++) {
            click(game, R.id.imageButtonRedo);
            click(game, R.id.buttonStart);
            for (int i = 0; i < 4; i++) {
                if (text(game, OPTIONS[i]).substring(4).equals("What's your name?")) places.add(i);
            }
        }
        assertTrue(places.size() > 1);
    }

    @Test
    public void fifteenSecondsWithoutAChoiceScoreAsWrong() throws Exception {
        Activity_Select_Game game = start(startedFromPractice(3, 1));
        click(game, R.id.buttonStart);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // No score at 14 s; by 15.1 s the question counts as wrong, red, and the next phrase is
        // shown.
        main.idleFor(Duration.ofMillis(14000));
        assertEquals("", text(game, R.id.scoreText));
        main.idleFor(Duration.ofMillis(1100));
        assertEquals("0/1/0.00%", text(game, R.id.scoreText));
        assertEquals(Color.RED, background(game, R.id.scoreText));
        assertEquals("Me llamo Ana.", text(game, R.id.textViewPhraseEnglish));
    }

    @Test
    public void roundEndShowsResultMarksGroupAndOpensHistory() throws Exception {
        Activity_Select_Game game = start(startedFromPractice(3, 1));
        click(game, R.id.buttonStart);
        choose(game, true);
        // One right answer then nine wrong ones: 1 of 10 gives 10.00%, and the result dialog
        // opens.
        for (int i = 1; i < 10; i++) {
            choose(game, false);
        }
        assertEquals("1/10/10.00%", text(game, R.id.scoreText));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("1", text(result, R.id.textviewSuccess));
        assertEquals("9", text(result, R.id.textviewWrong));
        assertEquals(1, practiceFlag(3));

        // The dialog button opens a history of the round's 10 answers.
        result.findViewById(R.id.dialogButtonLangauge).performClick();
        ListView history = ShadowDialog.getLatestDialog().findViewById(R.id.listViewpractice);
        assertEquals(10, history.getAdapter().getCount());
    }

    @Test
    public void headerButtonsSwapSidesStoreAudioAndWriteGroupFlag() throws Exception {
        Activity_Select_Game game = start(startedFromPractice(3, 1));
        // After the swap the question shows the English side, and start is still available.
        click(game, R.id.imageButtonLanguage);
        assertEquals("Questions now in English", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, game.findViewById(R.id.buttonStart).getVisibility());
        click(game, R.id.buttonStart);
        assertEquals("What's your name?", text(game, R.id.textViewPhraseEnglish));
        choose(game, true);

        click(game, R.id.imageButtonAudio);
        assertFalse(PrefsHelper.getBoolean(game, "PREF_AUDIO_ENABLE_IN_PRACTICE", true));
        click(game, R.id.imageButtonFlag);
        assertEquals(1, practiceFlag(3));
    }

    @Test
    public void fewerThanFivePhrasesOnlyShowTheToast() throws Exception {
        Intent intent = startedFromPractice(0, 1);
        // Clearing the flag on ids above 5 leaves 4 bookmarks, below the five needed, so start
        // only shows a toast and the exercise view stays gone.
        execSql("UPDATE Spainphrases SET flag = 0 WHERE _id > 5");
        Activity_Select_Game game = start(intent);
        assertEquals("Multiple choice: bookmarks(4)", text(game, R.id.titleMain));
        click(game, R.id.buttonStart);
        assertEquals("Not enough phrases for this exercise (at least 5 needed)", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, game.findViewById(R.id.scrollViewMain).getVisibility());
    }
}
