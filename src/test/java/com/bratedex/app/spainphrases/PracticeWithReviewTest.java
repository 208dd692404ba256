/*
 * Tests for the multiple-choice review game, started from a practice row in mode 2. choose clicks
 * a radio option picked by its text, and footers sums up which of three footer layouts is visible
 * as a three-digit string. The tests cover grading by color and toast, moving between questions
 * only after a choice, swapping the question language, the per-group favourite flag, and the
 * dialog that closes the screen when too few phrases are left.
 */
package com.bratedex.app.spainphrases;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.bratedex.app.spainphrases.Activity.PracticeWithReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeWithReviewTest extends PracticeSupport {

    private static PracticeWithReview start(Intent intent) {
        return Robolectric.buildActivity(PracticeWithReview.class, intent).setup().get();
    }

    /** Checks the option with (right) or without this text; text null: the first option. */
    private static RadioButton choose(PracticeWithReview screen, String text, boolean right) {
        RadioGroup group = screen.findViewById(R.id.QUESTION_RADIO_GROUP);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton option = (RadioButton) group.getChildAt(i);
            // right true picks the option whose text matches; right false picks the first option
            // whose text differs; a null text picks the first option. If nothing matches, the test
            // fails.
            if (text == null || option.getText().toString().equals(text) == right) {
                option.performClick();
                idle();
                return option;
            }
        }
        throw new AssertionError("no option " + text);
    }

    private static String footers(PracticeWithReview screen) {
        String shown = "";
        for (int id : new int[]{R.id.LAYOUT_FIRST_FOOTER_PRACTICEWITHGROUP,
                R.id.LAYOUT_MIDDLE_FOOTER_PRACTICEWITHGROUP, R.id.LAYOUT_LAST_FOOTER_PRACTICEWITHGROUP}) {
            // One digit for each footer, in order first, middle, last: "100" means only the first
            // footer shows.
            shown += screen.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    @Test
    public void reviewGameStartsFromPracticeRowAndGradesAChoice() {
        Intent intent = startedFromPractice(3, 2);
        assertEquals(PracticeWithReview.class.getName(), intent.getComponent().getClassName());
        PracticeWithReview screen = start(intent);
        assertEquals("Practice (21 -> 30)", text(screen, R.id.TEXT_PAGETILTE_FAVORITEACTIVITY));
        assertEquals("1. ¿Cómo te llamas?", text(screen, R.id.TEXT_QUESTION_MAIN));
        // Each question offers four options.
        assertEquals(4, ((RadioGroup) screen.findViewById(R.id.QUESTION_RADIO_GROUP)).getChildCount());

        RadioButton right = choose(screen, "What's your name?", true);
        // A right choice turns its text this green and toasts.
        assertEquals(Color.parseColor("#06A94D"), right.getCurrentTextColor());
        assertEquals("Right answer!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void footersNavigateAndAskForAChoiceBeforeMovingOn() {
        PracticeWithReview screen = start(startedFromPractice(3, 2));
        assertEquals("100", footers(screen));
        // Next without a choice shows an alert, and the counter stays at 1/10.
        click(screen, R.id.BTN_NEXT_PRACTICEWITHGROUP);
        assertEquals("Please select an option", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Question (1/10)", text(screen, R.id.TEXT_COUNTER_MAIN));

        choose(screen, null, true);
        click(screen, R.id.BTN_NEXT_PRACTICEWITHGROUP);
        assertEquals("Question (2/10)", text(screen, R.id.TEXT_COUNTER_MAIN));
        // From question 2 the middle footer replaces the first, and going back to question 1
        // brings the first footer back.
        assertEquals("010", footers(screen));
        click(screen, R.id.BTN_PREVIOUS_PRACTICEWITHGROUP);
        assertEquals("100", footers(screen));

        choose(screen, null, true);
        click(screen, R.id.BTN_NEXT_PRACTICEWITHGROUP);
        // Questions 3 to 10 move on through the middle footer's continue button, which ends at
        // 10/10 with only the last footer showing.
        for (int i = 2; i < 10; i++) {
            choose(screen, null, true);
            click(screen, R.id.BTN_CONTINUE_CONTINUE_PRACTICEWITHGROUP);
        }
        assertEquals("Question (10/10)", text(screen, R.id.TEXT_COUNTER_MAIN));
        assertEquals("001", footers(screen));
        click(screen, R.id.BTN_PREVIOUS_CONTINUE_PRACTICEWITHGROUP);
        assertEquals("Question (9/10)", text(screen, R.id.TEXT_COUNTER_MAIN));
        // After going back to 9, continue does not move on, and the counter stays at 9/10.
        click(screen, R.id.BTN_CONTINUE_CONTINUE_PRACTICEWITHGROUP);
        assertEquals("Question (9/10)", text(screen, R.id.TEXT_COUNTER_MAIN));
    }

    @Test
    public void languageSwapsSidesWrongChoiceTurnsRedFavouriteWritesThisGroup() {
        PracticeWithReview screen = start(startedFromPractice(3, 2));
        // The language button swaps sides: the question shows in English, and the options are
        // Spanish.
        click(screen, R.id.BTN_LANGUAGE_PRACTICEWITHGROUP);
        assertEquals("Questions now in English", ShadowToast.getTextOfLatestToast());
        assertEquals("1. What's your name?", text(screen, R.id.TEXT_QUESTION_MAIN));
        // Picking an option other than the right Spanish one is wrong, and turns red with a toast.
        RadioButton wrong = choose(screen, "¿Cómo te llamas?", false);
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals("Wrong answer, check it and look it up in the dictionary", ShadowToast.getTextOfLatestToast());

        // The favourite flag is written only to practice row 3, while row 0 stays 0; a second tap
        // clears it.
        click(screen, R.id.BTN_PRACTICEWITREVIEW_FAVORITE);
        assertEquals(1, practiceFlag(3));
        assertEquals(0, practiceFlag(0));
        click(screen, R.id.BTN_PRACTICEWITREVIEW_FAVORITE);
        assertEquals(0, practiceFlag(3));
    }

    @Test
    public void fewerThanFivePhrasesShowADialogThatClosesTheScreen() {
        Intent intent = startedFromPractice(0, 2);
        // Clearing the flag of every phrase above id 5 after the intent is captured is expected to
        // leave too few phrases, so the screen shows the dialog, and OK finishes it.
        execSql("UPDATE Spainphrases SET flag = 0 WHERE _id > 5");
        PracticeWithReview screen = start(intent);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not enough phrases for this exercise (at least 5 needed)", text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }
}
