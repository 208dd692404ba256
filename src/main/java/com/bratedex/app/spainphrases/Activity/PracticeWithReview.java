/*
 * Runs a multiple-choice review over up to ten phrases with consecutive ids, or over every phrase
 * marked with flag 1, read from the Spainphrases table. loadQuestions turns each row into a
 * Question. It gives each one its own answer plus three answers taken from other questions,
 * shuffles them, and shows the first. showQuestion then rebuilds the radio buttons for the index
 * held in currentIndex. A pick is graded at once in onAnswerChecked, while onClick handles
 * navigation, the audio and favorite toggles, and switching which side of the pair is asked.
 * Preferences set the theme, the paired language, the question direction and whether audio plays.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.bratedex.app.spainphrases.R;
import com.bratedex.app.spainphrases.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.ads.BaseActivity;

import app.phrase.LanguageFlags;
import app.phrase.PhraseDatabase;
import app.phrase.AudioPlayer;
import app.phrase.LocaleHelper;
import app.phrase.PrefsHelper;
import app.phrase.AppUtils;

import model.Question;

public class PracticeWithReview extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    LinearLayout firstNavLayout;
    LinearLayout middleNavLayout;
    LinearLayout lastNavLayout;
    ImageButton favoriteButton;
    ImageButton reloadButton;
    ImageButton languageButton;

    TextView counterText;

    TextView questionText;

    Button finishButton;
    Button nextButton;
    Button previousButton;

    Button submitButton;
    Button continueButton;
    Button backStepButton;
    Button resetButton;

    /**
     * Holds Question objects in _id order; onCreate creates it, and each loadQuestions call clears
     * and refills it.
     */
    ArrayList questions = null;

    TextView titleText;

    /**
     * Picks which ten ids are reviewed; a value of 0 or below switches to favorite-flagged rows.
     */
    int groupId;
    boolean flagged = false;
    /**
     * Preference code of the language paired with Spanish, also used directly as a column name in
     * the query.
     */
    String language = "";

    ColorStateList correctTint;
    ColorStateList wrongTint;

    ColorStateList correctTintDark;
    ColorStateList wrongTintDark;

    Activity activity;
    Context context;

    ImageButton backButton;
    ImageButton audioButton;
    boolean audioEnabled = false;

    /**
     * A value of 2 selects the alternate layouts, radio button layout and tints; any other value
     * selects the default ones.
     */
    String themeSetting;
    RadioGroup optionsGroup;

    int currentIndex = 0;


    /**
     * Each list maps both the unchecked and the checked state to one color, so a graded button
     * keeps its green or red tint whichever state it is in; the Dark pair is used when
     * themeSetting is 2.
     */
    public PracticeWithReview() {
        // correct color
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked
        };

        final int[] colors2 = new int[]{Color.GREEN, Color.GREEN};
        correctTint = new ColorStateList(states, colors2);

        // wrong color
        final int[][] states2 = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked
        };

        final int[] colors22 = new int[]{Color.RED, Color.RED};
        wrongTint = new ColorStateList(states2, colors22);

        // correct color
        final int[][] states3 = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked
        };

        final int[] colors3 = new int[]{Color.GREEN, Color.GREEN};
        correctTintDark = new ColorStateList(states3, colors3);

        // wrong color
        final int[][] states4 = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked
        };

        final int[] colors4 = new int[]{Color.RED, Color.RED};
        wrongTintDark = new ColorStateList(states4, colors4);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Picks three distinct values from 1 to size minus offset, drawing again whenever a value is
     * already taken or equals selected; the fourth slot stays 0. With 10 questions the caller
     * passes size 9 and offset 0, so values come from 1 to 9 and never equal the question's own
     * index. The retry loop ends only if at least three such values exist, which the five-question
     * minimum guarantees: 5 questions give 1 to 4, and at most one is excluded.
     */
    public static int[] randomIndices(int selected, int size, int offset) {
        int[] answers = new int[4];

        ArrayList indices = new ArrayList();
        indices.add(selected);

        Random rand = new Random();
        size = size - offset;

        for (int i = 0; i < 3; i++) {
            int index = rand.nextInt(size);
            while (indices.contains(index + 1)) {
                index = rand.nextInt(size);
            }
            answers[i] = index + 1;
            indices.add(index + 1);
        }
        return answers;
    }

    /**
     * Any exception while querying or reading the cursor is printed, and the method carries on
     * with whatever questions were added.
     */
    void loadQuestions() {
        try {

            if (questions != null)
                questions.clear();

            currentIndex = 0;

            // Footers, counter, options and question text are cleared first, so a reload never
            // leaves the previous question on screen while the new list is built.
            this.firstNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.GONE);
            lastNavLayout.setVisibility(View.GONE);

            counterText.setText("");
            optionsGroup.removeAllViews();
            optionsGroup.setOnCheckedChangeListener(null);

            questionText.setText("");

            SQLiteDatabase phraseDB = PhraseDatabase.getInstance().getDatabase(context);
            // Group n covers ids from (n minus 1) times 10 plus 1 through that value plus 9; for
            // group 3 that is 21 to 30.
            int startIndex = (groupId - 1) * 10 + 1;
            int endIndex = startIndex + 9;

            if (groupId > 0) {
                titleText.setText(getString(R.string.layout_practiceWithReveiw) + "(" + startIndex + " -> " + endIndex + ")");
            } else
                titleText.setText(getString(R.string.text_favorite));

            language = PreferenceManager.getDefaultSharedPreferences(this).getString("language_preference", "en");

            // When true, the Spanish text is the question and the paired language is the answer,
            // and the button shows the Spanish icon; when false, both are reversed and the button
            // shows the language's flag.
            boolean definitionFromEn = PrefsHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEWES", true);
            if (!definitionFromEn) {
                LanguageFlags.setFlagIcon(languageButton, language);
            } else {
                languageButton.setImageResource(R.drawable.format_spanish);
            }


            // The query already selects es, so es is mapped to en to keep question and answer in
            // different columns.
            if (language.toLowerCase().equals("es"))
                language = "en";

            String strSQL;
            if (groupId > 0) {
                strSQL = "SELECT _id, es, " + language + ", flag , isremember,data FROM " + "Spainphrases" + " where  (_id >= " + startIndex + ") AND  (_id <= " + endIndex + ") ORDER by _id ASC";
            } else {
                // In favorites mode the favorite button is hidden and every row with flag 1 is
                // loaded, however many there are.
                favoriteButton.setVisibility(View.GONE);
                strSQL = "SELECT _id, es, " + language + ", flag ,isremember, data FROM " + "Spainphrases" + " where flag = " + 1 + " ORDER by _id ASC ";
            }

            Cursor rs = phraseDB.rawQuery(strSQL, null);

            if (rs != null) {
                rs.moveToFirst();

                // Each Question starts with its correct answer as the only option, and the row's
                // data blob is kept as its audio.
                for (int i = 0; i < rs.getCount(); i++) {

                    Question question = new Question();
                    if (definitionFromEn) {
                        question.setQuestion(rs.getString(rs.getColumnIndex("es")));
                        question.setAnswer(rs.getString(rs.getColumnIndex(language)));
                        question.getOptions().add(question.getAnswer());
                    } else {
                        question.setQuestion(rs.getString(rs.getColumnIndex(language)));
                        question.setAnswer(rs.getString(rs.getColumnIndex("es")));
                        question.getOptions().add(question.getAnswer());
                    }

                    question.setAudio(rs.getBlob(rs.getColumnIndex("data")));
                    questions.add(question);

                    rs.moveToNext();
                }
            }

            rs.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Append wrong options
        int totoalQuestions = questions.size();

        // the exercise needs at least 5 words
        if (totoalQuestions >= 5) {
            // Each question gets the answers of the three questions picked by randomIndices, then
            // all four options are shuffled so the correct one's position varies. With fewer than
            // five questions the dialog below is shown instead, and its OK button closes the
            // activity.
            for (int i = 0; i < questions.size(); i++) {
                int wrongIndices[] = randomIndices(i, totoalQuestions - 1, 0);
                ((Question) questions.get(i)).getOptions().add(((Question) questions.get(wrongIndices[0])).getAnswer());
                ((Question) questions.get(i)).getOptions().add(((Question) questions.get(wrongIndices[1])).getAnswer());
                ((Question) questions.get(i)).getOptions().add(((Question) questions.get(wrongIndices[2])).getAnswer());

                Collections.shuffle(((Question) questions.get(i)).getOptions());
            }

            currentIndex = 0;
            showQuestion((Question) questions.get(currentIndex), currentIndex);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

            builder.setMessage(getString(R.string.text_notEnoughWords));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled and its OK button only dismisses it; nothing is shown when
     * the activity is null or already finishing.
     */
    public void showMessage(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);


        builder.setCancelable(false);
        builder.setMessage(message).setTitle(getString(R.string.title_information)).setPositiveButton("OK", buttonListener).create().show();

    }

    /**
     * Grades by comparing the checked button's text with the current question's answer. The button
     * is fetched again with getChildAt using the checked id, which works because showQuestion
     * gives each button an id equal to its position. A wrong pick turns red and shows the
     * dictionary hint, and a right pick turns green. The listener stays attached, so every later
     * pick is graded too.
     */
    void onAnswerChecked(RadioGroup aButtonView, int checkedId) {
        boolean isCorrect = false;
        int userAnsIndex = optionsGroup.getCheckedRadioButtonId();
        //correct answer
        String correctAnswer = ((Question) questions.get(currentIndex)).getAnswer();
        RadioButton userSelectedRadioButton = (RadioButton) findViewById(userAnsIndex);
        String userAnswer = userSelectedRadioButton.getText().toString();

        if (correctAnswer.equals(userAnswer)) {
            isCorrect = true;
        }


        RadioButton rb = (RadioButton) aButtonView.getChildAt(userAnsIndex);

        if (!isCorrect) {

            rb.setTextColor(Color.RED);

            rb.setButtonTintList(themeSetting.equals("2") ? wrongTintDark : wrongTint);
            rb.invalidate();

            AppUtils.showMessage(activity, getString(R.string.info_checkAndLookupDictionary));

        } else {

            rb.setTextColor(Color.parseColor("#06A94D"));
            rb.setButtonTintList(themeSetting.equals("2") ? correctTintDark : correctTint);
            rb.invalidate();
            AppUtils.showMessage(activity, getString(R.string.text_RightAnswer));
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup aButtonView, int checkedId) {
        onAnswerChecked(aButtonView, checkedId);
    }

    /**
     * The counter reads currentIndex rather than aIndex, so callers set currentIndex first; at
     * index 2 of 10 it reads (3/10). Only one footer is shown: first, last or middle, depending on
     * position.
     */
    void showQuestion(Question aQuestion, int aIndex) {
        counterText.setText(getString(R.string.text_GoalTest) + " (" + (currentIndex + 1) + "/" + questions.size() + ")");

        if (aIndex == 0) {
            firstNavLayout.setVisibility(View.VISIBLE);
            middleNavLayout.setVisibility(View.GONE);
            lastNavLayout.setVisibility(View.GONE);
        } else if (aIndex == (questions.size() - 1)) {
            firstNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.GONE);
            lastNavLayout.setVisibility(View.VISIBLE);
        } else {
            firstNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.VISIBLE);
            lastNavLayout.setVisibility(View.GONE);
        }

        // The listener is detached while the buttons are removed, rebuilt and unchecked, so none
        // of these steps is graded as an answer; it is attached again at the end.
        optionsGroup.setOnCheckedChangeListener(null);
        optionsGroup.removeAllViews();
        questionText.setText((aIndex + 1) + ". " + aQuestion.getQuestion());

        optionsGroup.setOrientation(LinearLayout.VERTICAL);

        for (int j = 0; j < aQuestion.getOptions().size(); j++) {
            RadioButton rb = (RadioButton) (themeSetting.equals("2") ? getLayoutInflater().inflate(R.layout.activity_radiobutton_2, null) : getLayoutInflater().inflate(R.layout.activity_radiobutton, null)); // dynamically creating
            // The id equals the button's position in the group, and onAnswerChecked relies on this
            // to map the checked id back to a child.
            rb.setId(j);
            rb.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            rb.setText(aQuestion.getOptions().get(j));
            optionsGroup.addView(rb, j); // the position at which a
            // particular radio button is
            // placed
            // matters while
            // retrieving the selected
            // radiobutton
            ((RadioButton) optionsGroup.getChildAt(j)).setTextColor(themeSetting.equals("2") ? getResources().getColor(R.color.white2) : getResources().getColor(R.color.colorPrimary));

        }

        optionsGroup.invalidate();
        optionsGroup.clearCheck();
        optionsGroup.setOnCheckedChangeListener(this);

        // The stored blob is passed through MyJNIService after init, and the returned bytes are
        // played; an exception is printed, and the question stays on screen without sound.
        if (audioEnabled) {
            byte[] audioData = null;

            try {
                MyJNIService.init();
                audioData = MyJNIService.PlayBuffer(aQuestion.getAudio());
                AudioPlayer.getInstance().playBytes(audioData, (Activity) context, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tap on a view with no matching case does nothing.
     */
    @Override
    public void onClick(View aV) {
        switch ((aV.getId())) {
            case R.id.BTN_BACK_FAVORITEACTIVITY:
                onBackPressed();
                return;

            // The saved choice is what onCreate reads back; toggling affects only questions shown
            // afterwards.
            case R.id.BTN_AUDIO_PRACTICEWITHGROUP:
                if (audioEnabled) {
                    audioEnabled = false;

                    audioButton.setImageResource(R.drawable.sound_2_off);
                    PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                } else {
                    audioEnabled = true;
                    audioButton.setImageResource(R.drawable.sound2);
                    PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                }

                return;

            // Reloading draws and shuffles new wrong options and restarts at the first question.
            case R.id.BTN_RELOAD_FOOTER_PRACTICEWITHGROUP:
                loadQuestions();
                return;
            // Flips the question-direction preference, updates the icon, shows a toast naming the
            // new definition language, and reloads in the new direction.
            case R.id.BTN_LANGUAGE_PRACTICEWITHGROUP:
                boolean currentSettings = PrefsHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEWES", true);
                try {
                    String toastText;
                    String langName;
                    if (currentSettings) {
                        PrefsHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEWES", false);
                        LanguageFlags.setFlagIcon(languageButton, language);

                        String[] langPrefEntries = getResources().getStringArray(R.array.pref_general_language_entries);
                        String[] langPrefEntryValues = getResources().getStringArray(R.array.pref_general_language_values);
                        // The display name is found by matching language among the preference
                        // values; with no match the index ends at the array length and is stepped
                        // back to the last entry, so three values and no match give entry 2.
                        int index = 0;
                        for (index = 0; index < langPrefEntryValues.length; index++) {
                            if (langPrefEntryValues[index].equals(language))
                                break;
                        }

                        if (index == langPrefEntryValues.length)
                            index--;

                        langName = langPrefEntries[index];


                        toastText = getString(R.string.text_changeDefinitionLang) + " " + langName.toString();

                    } else {
                        PrefsHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEWES", true);
                        languageButton.setImageResource(R.drawable.format_spanish);
                        langName = "Spanish";

                        toastText = getString(R.string.text_changeDefinitionLang) + " " + langName.toString();
                    }

                    Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
                    loadQuestions();
                } catch (Exception ex) {

                }

                return;

            // Next and Continue both require a checked option and do nothing on the last question,
            // so they never step past the end of the list.
            case R.id.BTN_NEXT_PRACTICEWITHGROUP:
                if (optionsGroup.getCheckedRadioButtonId() == -1) {
                    showMessage(activity, getString(R.string.text_selectOption));
                    return;
                }

                if (!(currentIndex < (questions.size() - 1))) {
                    return;
                }

                currentIndex++;
                showQuestion((Question) questions.get(currentIndex), currentIndex);
                return;

            case R.id.BTN_PREVIOUS_PRACTICEWITHGROUP:
                if (!(currentIndex < (questions.size() - 1))) {
                    return;
                }

                currentIndex--;
                showQuestion((Question) questions.get(currentIndex), currentIndex);
                return;

            case R.id.BTN_PRACTICEWITREVIEW_FAVORITE:

                // flag becomes 1 when the group turns into a favorite and 0 when it is unmarked.
                int flag = 0;
                if (flagged) {
                    flagged = false;
                    favoriteButton.setImageResource(R.drawable.favicon_plus2);
                } else {
                    flagged = true;
                    favoriteButton.setImageResource(R.drawable.favicon_1_anim_1);
                    flag = 1;
                }

                // Marks this group's row of the practice table.
                PhraseDatabase.getInstance().updateFlag("practice", flag, groupId);

                return;


            case R.id.BTN_CONTINUE_CONTINUE_PRACTICEWITHGROUP:
                if (optionsGroup.getCheckedRadioButtonId() == -1) {
                    showMessage(activity, getString(R.string.text_selectOption));
                    return;
                }

                if (!(currentIndex < (questions.size() - 1))) {
                    return;
                }

                currentIndex++;
                showQuestion((Question) questions.get(currentIndex), currentIndex);
                return;


            case R.id.BTN_PREVIOUS_CONTINUE_PRACTICEWITHGROUP:
                if (!(currentIndex <= (questions.size() - 1))) {
                    return;
                }

                currentIndex--;
                showQuestion((Question) questions.get(currentIndex), currentIndex);
                return;

            // Grading already happens when an option is picked, so Submit only prompts when
            // nothing is checked.
            case R.id.BTN_SUBMIT_CONTINUE_PRACTICEWITHGROUP:
                if (optionsGroup.getCheckedRadioButtonId() == -1) {
                    showMessage(activity, getString(R.string.text_selectOption));
                    return;
                }
                return;

            case R.id.BTN_FINIFSH_PRACTICEWITHGROUP:
                finish();
                return;
        }

    }

    /**
     * The theme is chosen before the layout is inflated, so the chosen style applies to its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        themeSetting = sp.getString("theme_preference_updated", "1");

        // set theme
        if (themeSetting.equals("2")) {
            setTheme(R.style.AppTheme_2);

            setContentView(R.layout.practicewithreview_activity_2);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.practicewithreview_activity);
        }


        activity = this;
        context = this;

        loadBannerAd();

        countInterstitialClick(this);


        backButton = (ImageButton) this.findViewById(R.id.BTN_BACK_FAVORITEACTIVITY);
        reloadButton = (ImageButton) findViewById(R.id.BTN_RELOAD_FOOTER_PRACTICEWITHGROUP);
        titleText = (TextView) this.findViewById(R.id.TEXT_PAGETILTE_FAVORITEACTIVITY);

        languageButton = (ImageButton) findViewById(R.id.BTN_LANGUAGE_PRACTICEWITHGROUP);
        favoriteButton = (ImageButton) findViewById(R.id.BTN_PRACTICEWITREVIEW_FAVORITE);

        favoriteButton.setVisibility(View.VISIBLE);

        languageButton.setVisibility(View.VISIBLE);
        favoriteButton.setOnClickListener(this);

        languageButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        audioButton = (ImageButton) findViewById(R.id.BTN_AUDIO_PRACTICEWITHGROUP);
        audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);

        // Audio defaults to on when the preference has never been saved.
        audioEnabled = PrefsHelper.getBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
        if (audioEnabled) {
            audioButton.setImageResource(R.drawable.sound2);
        } else {
            audioButton.setImageResource(R.drawable.sound_2_off);
        }

        language = sp.getString("language_preference", "en");

        if (!PrefsHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEWES", true)) {
            LanguageFlags.setFlagIcon(languageButton, language);
        } else {
            languageButton.setImageResource(R.drawable.format_spanish);
        }


        if (language.toLowerCase().equals("es"))
            language = "en";

        firstNavLayout = (LinearLayout) this.findViewById(R.id.LAYOUT_FIRST_FOOTER_PRACTICEWITHGROUP);
        middleNavLayout = (LinearLayout) this.findViewById(R.id.LAYOUT_MIDDLE_FOOTER_PRACTICEWITHGROUP);
        lastNavLayout = (LinearLayout) this.findViewById(R.id.LAYOUT_LAST_FOOTER_PRACTICEWITHGROUP);

        firstNavLayout.setVisibility(View.GONE);
        middleNavLayout.setVisibility(View.GONE);
        lastNavLayout.setVisibility(View.GONE);

        finishButton = (Button) findViewById(R.id.BTN_FINIFSH_PRACTICEWITHGROUP);
        nextButton = (Button) findViewById(R.id.BTN_NEXT_PRACTICEWITHGROUP);
        previousButton = (Button) findViewById(R.id.BTN_PREVIOUS_PRACTICEWITHGROUP);

        submitButton = (Button) findViewById(R.id.BTN_SUBMIT_CONTINUE_PRACTICEWITHGROUP);
        continueButton = (Button) findViewById(R.id.BTN_CONTINUE_CONTINUE_PRACTICEWITHGROUP);
        backStepButton = (Button) findViewById(R.id.BTN_PREVIOUS_CONTINUE_PRACTICEWITHGROUP);
        resetButton = (Button) findViewById(R.id.BTN_RESETFORM_CONTINUE_PRACTICEWITHGROUP);

        finishButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        backStepButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);


        backButton = (ImageButton) this.findViewById(R.id.BTN_BACK_FAVORITEACTIVITY);
        backButton.setOnClickListener(this);
        counterText = (TextView) this.findViewById(R.id.TEXT_COUNTER_MAIN);
        questionText = (TextView) this.findViewById(R.id.TEXT_QUESTION_MAIN);

        optionsGroup = (RadioGroup) findViewById(R.id.QUESTION_RADIO_GROUP);
        optionsGroup.setOnCheckedChangeListener(this);

        Bundle extras = null;


        // If there are no extras, the exception is printed and groupId stays 0, which
        // loadQuestions treats as favorites mode.
        try {
            extras = getIntent().getExtras();
            groupId = extras.getInt("group");

            //set favorite icon
            int favorite = extras.getInt("flag");
            if (favorite == 0) {
                flagged = false;
                favoriteButton.setImageResource(R.drawable.favicon_plus2);
            } else {
                flagged = true;
                favoriteButton.setImageResource(R.drawable.favicon_1_anim_1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list must exist before loadQuestions, which clears and appends to it but never
        // creates it.
        questions = new ArrayList();
        loadQuestions();

    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
