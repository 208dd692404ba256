/*
 * Tests for the typing game, which is started from a practice row in mode 0 through
 * PracticeSupport. start builds the activity from that intent and presses btnResetPractice before
 * any answer; answer types a phrase and presses the check button. After each scored answer the
 * statistic reads correct/answered/percentage with two decimals, and its background turns green or
 * red. The expected prompts and answers come from the bundled phrase database: group 0 begins with
 * a greeting, and group 3 begins with a question about a name.
 */
package com.bratedex.app.spainphrases;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratedex.app.spainphrases.Activity.Actitivy_Input_Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputGameTest extends PracticeSupport {

    /**
     * Every test presses btnResetPractice before answering; the restart test shows that this same
     * button begins a fresh round.
     */
    private static Actitivy_Input_Game start(Intent intent) {
        Actitivy_Input_Game game = Robolectric.buildActivity(Actitivy_Input_Game.class, intent).setup().get();
        click(game, R.id.btnResetPractice);
        return game;
    }

    private static void answer(Actitivy_Input_Game game, String typed) {
        ((EditText) game.findViewById(R.id.edtInput)).setText(typed);
        click(game, R.id.checkButton);
    }

    @Test
    public void typingGameStartsFromPracticeRowAndScoresAnAnswer() {
        // Row 3 in typing mode; the intent must name the typing game, and its title reads 21 to
        // 30.
        Intent intent = startedFromPractice(3, 0);
        assertEquals(Actitivy_Input_Game.class.getName(), intent.getComponent().getClassName());
        Actitivy_Input_Game game = start(intent);
        assertEquals("Typing practice (21 to 30)", text(game, R.id.tvTitle));
        assertEquals("What's your name?", text(game, R.id.tvQuestion));

        // A correct Spanish answer scores 1 of 1, which is 100.00%, and the next English prompt
        // appears right away.
        answer(game, "¿Cómo te llamas?");
        assertEquals("1/1/100.00%", text(game, R.id.tvStatistic));
        assertEquals(Color.GREEN, background(game, R.id.tvStatistic));
        assertEquals("My name is Ana.", text(game, R.id.tvQuestion));
    }

    @Test
    public void answersIgnoreCaseInnerSpacesAndOneTrailingPeriod() {
        Actitivy_Input_Game game = start(startedFromPractice(0, 0));
        assertEquals("Hello.", text(game, R.id.tvQuestion));
        // Case and surrounding spaces are ignored, so this still counts as right.
        answer(game, "  HOLA  ");
        assertEquals("1/1/100.00%", text(game, R.id.tvStatistic));

        // Only one trailing period is dropped, so the text with two periods is wrong: 1 right of 2
        // gives 50.00%, on red.
        answer(game, "buenos días..");
        assertEquals("1/2/50.00%", text(game, R.id.tvStatistic));
        assertEquals(Color.RED, background(game, R.id.tvStatistic));

        // An empty answer only shows a toast and is not counted, so the statistic stays at 1/2.
        answer(game, "");
        assertEquals("Please enter the phrase", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2/50.00%", text(game, R.id.tvStatistic));
        // The hint toast shows the expected Spanish answer to the current prompt.
        click(game, R.id.btnHint);
        assertEquals("Buenas noches.", ShadowToast.getTextOfLatestToast());

        // Runs of inner spaces collapse and case is ignored: 2 right of 3 gives 66.67%, rounded to
        // two decimals.
        answer(game, "buenas   NOCHES.");
        assertEquals("2/3/66.67%", text(game, R.id.tvStatistic));
    }

    @Test
    public void roundEndShowsResultAndAnswersAndMarksGroup() {
        Actitivy_Input_Game game = start(startedFromPractice(3, 0));
        answer(game, "¿Cómo te llamas?");
        // Nine wrong answers after the first right one make ten answered: 1/10 is 10.00%.
        for (int i = 1; i < 10; i++) {
            answer(game, "x");
        }
        assertEquals("1/10/10.00%", text(game, R.id.tvStatistic));
        // One more check after ten answers opens the result dialog, and its counts of 1 and 9
        // cover the ten answers already scored.
        answer(game, "x");
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("1", text(result, R.id.tvCorrect));
        assertEquals("9", text(result, R.id.tvIncorrect));

        // btnResetAgain in the result dialog opens another dialog whose list holds ten rows, one
        // per question.
        result.findViewById(R.id.btnResetAgain).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listviewResult);
        assertEquals(10, list.getAdapter().getCount());

        // After the round, btnAnswers is expected to leave the practice flag of group 3 at 1.
        click(game, R.id.btnAnswers);
        assertEquals(1, practiceFlag(3));
    }

    @Test
    public void audioButtonPlaysThePhraseClip() throws Exception {
        // A one-element array lets the create listener's lambda hand the created shadow player
        // back to the test.
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // Every source reports a 1000 ms duration, so the shadow player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        Actitivy_Input_Game game = start(startedFromPractice(0, 0));
        click(game, R.id.btnAnswers);
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
        // The clip played must be the data blob of phrase 1, written out to a file byte for byte.
        try (Cursor clip = row("SELECT data FROM Spainphrases WHERE _id = 1")) {
            assertArrayEquals(clip.getBlob(0), Files.readAllBytes(Paths.get(played[0].getSourceUri().getPath())));
        }
    }

    @Test
    public void toggleWritesGroupFlagRestartAndMenuResetStartOver() {
        Actitivy_Input_Game game = start(startedFromPractice(3, 0));
        // The toggle writes the flag of group 3 in the practice table: 1 after the first tap, 0
        // after the second.
        click(game, R.id.btnToggle);
        assertEquals(1, practiceFlag(3));
        click(game, R.id.btnToggle);
        assertEquals(0, practiceFlag(3));

        answer(game, "x");
        // Restart hides the statistic, and a reset then starts a new round in which a lowercase
        // answer still counts.
        click(game, R.id.btnRestart);
        assertEquals(View.GONE, game.findViewById(R.id.tvStatistic).getVisibility());
        click(game, R.id.btnResetPractice);
        answer(game, "¿cómo te llamas?");
        assertEquals("1/1/100.00%", text(game, R.id.tvStatistic));

        // After the menu reset and a new round, the statistic starts again from zero, so one wrong
        // answer reads 0/1/0.00%.
        shadowOf(game).clickMenuItem(R.id.mnuReset);
        click(game, R.id.btnResetPractice);
        answer(game, "x");
        assertEquals("0/1/0.00%", text(game, R.id.tvStatistic));
    }

    @Test
    public void emptyBookmarkListOnlyShowsItsToast() {
        Intent intent = startedFromPractice(0, 0);
        // The intent is captured first, and then every phrase flag is cleared before the game
        // builds, so the game finds no bookmarked phrases; it shows only its toast and hides the
        // input field.
        execSql("UPDATE Spainphrases SET flag = 0");
        Actitivy_Input_Game game = start(intent);
        assertEquals("Please bookmark the pharse, there is no phase items in bookmark!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, game.findViewById(R.id.edtInput).getVisibility());
    }
}
