/*
 * Runs a typed-answer quiz over phrase rows from a local SQLite table. onCreate picks the theme
 * and layout, queries either ten rows for a group number or all rows flagged 1, and calls
 * resetSession to show a start screen with only the review button. The review button shows the
 * current row's prompt. Each check normalizes the typed text, compares it with the row's es
 * column, appends an AnswerRecord, updates the score line and advances the cursor. After the last
 * row, check, hint and audio presses open the result dialog, which leads on to the answers dialog.
 * phraseCursor, currentIndex and the counters must always move together.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.spainphrases.R;
import com.bratedex.app.spainphrases.Utils.MyJNIService;

import java.util.ArrayList;

import app.ads.BaseThemedActivity;
import model.AnswerRecord;
import app.phrase.AppUtils;
import app.phrase.AudioPlayer;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;
import adapter.PhraseListAdapter;

/**
 * The activity is the click listener for its own screen buttons only; dialog buttons get the two
 * separate listeners built in the initializer, because the ids btnBack and btnResetClose also
 * appear in dialog layouts and need different handling there.
 */
public class Actitivy_Input_Game extends BaseThemedActivity implements View.OnClickListener {
    EditText answerInput;
    /**
     * Mirrors the toggle button image and is written back to the database "practice" flag for
     * groupNumber whenever the toggle changes it.
     */
    boolean practiceMode;
    private SQLiteDatabase database;
    /**
     * Comes from the "group" extra: a positive value selects a block of ten ids, while zero or
     * below selects every row whose flag column is 1.
     */
    int groupNumber;
    ImageButton toggleButton;
    /**
     * Name of the table column used as the prompt text; it is read from preferences and pasted
     * into the query as a column name.
     */
    String language;
    private int correctCount;
    private int wrongCount;
    /**
     * Zero-based position of the current row in phraseCursor, which also equals the number of
     * answers checked so far in this session.
     */
    private int currentIndex;
    /**
     * Prompt text of the current row, copied into each AnswerRecord as its question.
     */
    String currentPhrase;
    /**
     * One record per checked answer, in answer order; resetSession is the only place that replaces
     * it with a new list.
     */
    ArrayList<AnswerRecord> answerRecords;
    TextView phraseText;
    TextView feedbackText;
    ImageButton backButton;
    ImageButton restartButton;
    TextView hintText;
    Button checkButton;
    Button hintButton;
    Button playAudioButton;
    Button reviewButton;
    /**
     * Rows selected in onCreate with columns 0 _id, 1 es (the expected answer), 2 the language
     * column (the prompt), 3 flag, and 4 data (a blob passed through MyJNIService before
     * playback).
     */
    Cursor phraseCursor;
    TextView titleLabel;
    Activity activityContext;
    Activity hostActivity;
    /**
     * When set, the next back press hides the keyboard and clears this instead of finishing the
     * activity.
     */
    boolean pendingBack;
    String themePreference;
    Dialog answersDialog;
    ImageButton answersBackButton;
    Dialog resultDialog;
    Button resultPlayAgainButton;
    Button answersCloseButton;
    Button resultCloseButton;
    /**
     * Becomes true once every row has been answered, which switches the check, hint and audio
     * buttons to opening the result dialog; only the review button clears it.
     */
    private boolean sessionComplete;
    View.OnClickListener answersDialogListener;
    View.OnClickListener resultDialogListener;

    {
        pendingBack = false;
        // The back icon and the close button of the answers dialog behave the same way: each
        // dismisses the dialog and brings back the banner ad that showAnswersDialog hid.
        answersDialogListener = new View.OnClickListener() {
            public void onClick(View v) {
                AdView adView;
                try {
                    switch (v.getId()) {
                        case R.id.btnBack:
                            if (Actitivy_Input_Game.this.answersDialog != null && Actitivy_Input_Game.this.answersDialog.isShowing()) {
                                Actitivy_Input_Game.this.answersDialog.dismiss();
                            }
                            // This findViewById belongs to the activity, so it finds the banner in
                            // the main layout rather than inside the dialog.
                            adView = (AdView) Actitivy_Input_Game.this.findViewById(R.id.adView);
                            if (adView != null) {
                                adView.setVisibility(View.VISIBLE);
                                return;
                            }
                            return;
                        case R.id.btnResetClose:
                            if (Actitivy_Input_Game.this.answersDialog != null && Actitivy_Input_Game.this.answersDialog.isShowing()) {
                                Actitivy_Input_Game.this.answersDialog.dismiss();
                            }
                            adView = (AdView) Actitivy_Input_Game.this.findViewById(R.id.adView);
                            if (adView != null) {
                                adView.setVisibility(View.VISIBLE);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sessionComplete = false;
        currentIndex = 0;
        correctCount = 0;
        wrongCount = 0;
        language = "";
        answerRecords = null;
        currentPhrase = "";
        practiceMode = false;

        // btnResetAgain opens the answers dialog first and then dismisses the result dialog;
        // btnResetClose only dismisses it. A failure while dismissing is ignored without a trace.
        resultDialogListener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    switch (v.getId()) {
                        case R.id.btnResetAgain:
                            showAnswersDialog();
                            try {
                                if (Actitivy_Input_Game.this.resultDialog != null && Actitivy_Input_Game.this.resultDialog.isShowing()) {
                                    Actitivy_Input_Game.this.resultDialog.dismiss();
                                }
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        case R.id.btnResetClose:
                            try {
                                if (Actitivy_Input_Game.this.resultDialog != null && Actitivy_Input_Game.this.resultDialog.isShowing()) {
                                    Actitivy_Input_Game.this.resultDialog.dismiss();
                                    return;
                                }
                                return;
                            } catch (Exception e2) {
                                return;
                            }
                        default:
                            return;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        };
        resultDialog = null;
    }
    /**
     * Returns at once if a result dialog is already showing, so repeated presses never stack
     * dialogs. Otherwise it builds a fresh untitled dialog with both counts. Because touching
     * outside cannot cancel it, its two buttons are the way out. It is shown only while the
     * activity is not finishing, so no window is put over an activity that is going away. Any
     * failure is printed and swallowed.
     */
    public synchronized void showResultDialog(Activity mainActivity, int correctCount, int incorrectCount) {
        try {
            if (resultDialog != null && resultDialog.isShowing()) {
                return;
            }
            resultDialog = new Dialog(mainActivity);
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.act_dialog_congratulation, null, false);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setContentView(dialogView);
            TextView correctText = (TextView) dialogView.findViewById(R.id.tvCorrect);
            TextView incorrectText = (TextView) dialogView.findViewById(R.id.tvIncorrect);
            // Prefixing an empty string turns the int into text; passing the bare int to setText
            // would treat it as a string resource ID.
            correctText.setText("" + correctCount);
            incorrectText.setText("" + incorrectCount);
            // Looking up through the dialog works because setContentView has already attached
            // dialogView to it.
            resultPlayAgainButton = (Button) resultDialog.findViewById(R.id.btnResetAgain);
            resultPlayAgainButton.setOnClickListener(resultDialogListener);
            resultCloseButton = (Button) resultDialog.findViewById(R.id.btnResetClose);
            resultCloseButton.setOnClickListener(resultDialogListener);
            if (!activityContext.isFinishing()) {
                resultDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes exactly one trailing occurrence, so "hola.." becomes "hola.", and an empty string is
     * returned unchanged.
     */
    private String stripTrailingChar(String text, char trailingChar) {
        if (text.length() > 0 && text.charAt(text.length() - 1) == trailingChar) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Scores the typed text against the current row. Empty input after trimming only shows a toast
     * and changes nothing. Once the session is complete, a non-empty submission reopens the result
     * dialog instead of scoring. Every exception is swallowed without logging, so a failed cursor
     * read can leave the screen partly updated.
     */
    void checkAnswer() {
        try {
            // Get user input and validate it's not empty
            String userInput = answerInput.getText().toString().trim();
            if (userInput.length() == 0) {
                Toast.makeText(this, getString(R.string.enterphrase), Toast.LENGTH_SHORT).show();
                return;
            }
            // Hide keyboard after submitting answer
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(answerInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (!sessionComplete) {
                // Normalize user input: trim, lowercase, collapse whitespace, remove trailing period
                String cleanedInput = stripTrailingChar(
                        userInput.toLowerCase().replaceAll("[\\p{Zs}\\s]+", " "), '.');
                // Normalize correct answer from database
                String correctAnswer = stripTrailingChar(
                        phraseCursor.getString(1).toLowerCase().replaceAll("[\\p{Zs}\\s]+", " "), '.');
                // Column 3 is the bookmark flag
                boolean isBookmarked = phraseCursor.getInt(3) == 1;
                float progress;
                if (correctAnswer.equals(cleanedInput)) {
                    // Green feedback for correct answer
                    feedbackText.setBackgroundColor(Color.GREEN);
                    correctCount++;
                    // The record keeps the normalized expected answer but the raw typed text, so
                    // the answers list shows what was actually entered.
                    AnswerRecord record = new AnswerRecord(isBookmarked, true, correctAnswer,
                            answerInput.getText().toString());
                    record.setQuestion(currentPhrase);
                    answerRecords.add(record);
                    // The float multiply avoids integer division: with 3 correct and currentIndex
                    // 3 (the fourth answer, before the increment), this gives 75.0 and the line
                    // reads "3/4/75.00%".
                    progress = (correctCount * 100.0f) / (currentIndex + 1);
                    feedbackText.setText(correctCount + "/" + (currentIndex + 1) + "/"
                            + String.format("%.2f", progress) + "%");
                } else {
                    // Red feedback for wrong answer
                    feedbackText.setBackgroundColor(Color.RED);
                    wrongCount++;
                    AnswerRecord record = new AnswerRecord(isBookmarked, false, correctAnswer,
                            answerInput.getText().toString());
                    record.setQuestion(currentPhrase);
                    answerRecords.add(record);
                    // The percentage still uses correctCount, so it shows accuracy so far, not the
                    // error rate.
                    progress = (correctCount * 100.0f) / (currentIndex + 1);
                    feedbackText.setText(correctCount + "/" + (currentIndex + 1) + "/"
                            + String.format("%.2f", progress) + "%");
                }
                // After this increment currentIndex counts the answers given, so equalling the row
                // count means the last row was just scored; with ten rows, the tenth answer makes
                // it 10 and ends the session.
                currentIndex++;
                if (currentIndex == phraseCursor.getCount()) {
                    // All questions answered
                    sessionComplete = true;
                    int flag = 0;
                    // The stored counter cycles 1 through 8 and then wraps to 0: a stored 8 gives
                    // clickCount 9, which is not below 9, so flag stays 0 and 0 is saved.
                    int clickCount = PrefsHelper.getInt(getApplicationContext(), "pref_number_clickES", 0) + 1;
                    if (clickCount < 9) {
                        flag = clickCount;
                    }
                    PrefsHelper.putInt(getApplicationContext(), "pref_number_clickES", flag);
                } else {
                    // Move to next question
                    phraseCursor.moveToPosition(currentIndex);
                    phraseText.setText(phraseCursor.getString(2));
                    currentPhrase = phraseCursor.getString(2);
                }
                // Clear input field after processing answer
                answerInput.setText("");
                answerInput.setHint("");
            } else {
                showResultDialog(hostActivity, correctCount, wrongCount);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Lists every AnswerRecord in a light dialog and hides the banner ad while it is up;
     * answersDialogListener shows the ad again on close. It returns at once if the dialog is
     * already showing. Touching outside cannot cancel it, and it is shown only while the activity
     * is not finishing.
     */
    synchronized void showAnswersDialog() {
        try {
            if (answersDialog != null && answersDialog.isShowing()) {
                return;
            }
            AdView adView = (AdView) findViewById(R.id.adView);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            answersDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            answersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.act_pdf_dialog, null, false);
            answersDialog.setCanceledOnTouchOutside(false);
            answersDialog.setContentView(dialogView);

            answersBackButton = (ImageButton) dialogView.findViewById(R.id.btnBack);

            ImageButton printButton = (ImageButton) dialogView.findViewById(R.id.btnRestart);

            TextView titleView = (TextView) dialogView.findViewById(R.id.tvTitle);
            titleView.setText(getString(R.string.results));

            // The dialog reuses the screen header layout, so its restart icon is hidden to keep
            // the title bar to back and title only.
            printButton.setVisibility(View.GONE);

            answersBackButton.setOnClickListener(answersDialogListener);

            ListView listView = (ListView) dialogView.findViewById(R.id.listviewResult);
            PhraseListAdapter adapter = new PhraseListAdapter(this, R.layout.list_phrase_layout, answerRecords);
            listView.setAdapter(adapter);

            answersCloseButton = (Button) answersDialog.findViewById(R.id.btnResetClose);
            answersCloseButton.setOnClickListener(answersDialogListener);

            if (!activityContext.isFinishing()) {
                answersDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View clickedView) {
        int viewId = clickedView.getId();
        switch (viewId) {
            case R.id.checkButton:
                checkAnswer();
                break;
            // Starts answering by showing the quiz widgets, showing the cursor's current row as
            // the prompt and clearing sessionComplete. It reads wherever the cursor sits, which
            // resetSession leaves at the first row. With no rows it only toasts and leaves the
            // start screen, although the restart icon has already been made visible.
            case R.id.btnResetPractice:
                try {
                    restartButton.setVisibility(View.VISIBLE);
                    if (phraseCursor.getCount() > 0) {
                        phraseText.setVisibility(View.VISIBLE);
                        feedbackText.setVisibility(View.VISIBLE);
                        checkButton.setVisibility(View.VISIBLE);
                        hintButton.setVisibility(View.VISIBLE);
                        playAudioButton.setVisibility(View.VISIBLE);
                        answerInput.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.VISIBLE);
                        reviewButton.setVisibility(View.GONE);
                        phraseText.setText(phraseCursor.getString(2));
                        currentPhrase = phraseCursor.getString(2);
                        sessionComplete = false;
                    } else {
                        Toast.makeText(hostActivity, "Please bookmark the pharse, there is no phase items in bookmark!",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                }
                break;
            // Flips the mode and its image together, then stores the new value as the "practice"
            // flag for the current group.
            case R.id.btnToggle:
                if (practiceMode) {
                    toggleButton.setImageResource(R.drawable.btn_off);
                    practiceMode = false;
                } else {
                    toggleButton.setImageResource(R.drawable.btn_on);
                    practiceMode = true;
                }
                PhraseDatabase.getInstance().updateFlag("practice", practiceMode ? 1 : 0, groupNumber);
                break;
            case R.id.btnRestart:
                resetSession();
                break;
            case R.id.btnBack:
                if (pendingBack) {
                    AppUtils.hideKeyboard(Actitivy_Input_Game.this.activityContext);
                    pendingBack = false;
                } else {
                    finish();
                }
                break;
            // Shows the expected answer of the current row as a toast; moveToPosition first puts
            // the cursor back on currentIndex.
            case R.id.btnHint:
                try {
                    if (!sessionComplete) {
                        phraseCursor.moveToPosition(currentIndex);
                        Toast.makeText(this, phraseCursor.getString(1), Toast.LENGTH_SHORT).show();
                    } else {
                        showResultDialog(hostActivity, correctCount, wrongCount);
                    }
                } catch (Exception e2) {
                }
                break;
            // Before completion, this plays the current row's audio: MyJNIService is initialized,
            // the column-4 blob is passed through PlayBuffer, and the returned bytes go to
            // AudioPlayer. After completion it instead shows the result dialog and turns practice
            // mode on, storing the flag only for a nonzero group.
            case R.id.btnAnswers:
                try {
                    if (!sessionComplete) {
                        MyJNIService.init();
                        byte[] audioData = MyJNIService.PlayBuffer(phraseCursor.getBlob(4));
                        AudioPlayer.getInstance().playBytes(audioData, activityContext, null);
                    } else {
                        showResultDialog(hostActivity, correctCount, wrongCount);
                        toggleButton.setImageResource(R.drawable.btn_on);
                        practiceMode = true;
                        if (groupNumber != 0) {
                            PhraseDatabase.getInstance().updateFlag("practice", 1, groupNumber);
                        }
                    }
                } catch (Exception e3) {
                }
                break;
        }
    }

    /**
     * Returns the screen to its start state, where only the review button is usable. It creates a
     * new answer list, rewinds the cursor and zeroes the index and both counters together so the
     * score math starts fresh. It leaves sessionComplete alone, since the review button clears
     * that. An exception silently ends the remaining steps.
     */
    private void resetSession() {
        try {
            restartButton.setVisibility(View.GONE);
            countInterstitialClick();
            answerRecords = new ArrayList<>();
            phraseText.setVisibility(View.VISIBLE);
            phraseText.setText("");
            feedbackText.setVisibility(View.GONE);
            feedbackText.setText("");
            checkButton.setVisibility(View.GONE);
            hintButton.setVisibility(View.GONE);
            playAudioButton.setVisibility(View.GONE);
            answerInput.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            answerInput.setText("");
            answerInput.setHint("");
            reviewButton.setVisibility(View.VISIBLE);
            phraseCursor.moveToFirst();
            currentIndex = 0;
            correctCount = 0;
            wrongCount = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Order matters here: the theme is set before setContentView so the layout inflates with it,
     * and every view is looked up before resetSession changes its visibility.
     */
    protected void onCreate(Bundle savedInstanceState) {
        int layoutResId;
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Apply theme based on user preference (defaults to theme 1)
        themePreference = prefs.getString("theme_preference_updated", "1");
        // Preference value "2" selects the alternate style and layout; any other value, including
        // the default "1", selects the standard pair.
        if (themePreference.equals("2")) {
            setTheme(R.style.Animations_GrowFromTop_fadeout);
            layoutResId = R.layout.act_new_input_game;
        } else {
            setTheme(R.style.Animations_GrowFromTop);
            layoutResId = R.layout.act_input_game;
        }
        setContentView(layoutResId);
        // Setup the practice mode toggle button
        toggleButton = (ImageButton) findViewById(R.id.btnToggle);
        toggleButton.setVisibility(View.VISIBLE);
        toggleButton.setOnClickListener(this);
        activityContext = this;
        updateBannerAd();

        ImageButton printButton = (ImageButton) findViewById(R.id.btnPrint);
        ImageButton exportButton = (ImageButton) findViewById(R.id.btnPdf_Export);
        ImageButton shareButton = (ImageButton) findViewById(R.id.btnShare);

        titleLabel = (TextView) findViewById(R.id.tvTitle);

        backButton = (ImageButton) findViewById(R.id.btnBack);
        restartButton = (ImageButton) findViewById(R.id.btnRestart);

        printButton.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        language = prefs.getString("language_preference", "en");
        // Fall back to English when Spanish is selected
        if (language.toLowerCase().equals("es")) {
            language = "en";
        }
        hostActivity = this;
        phraseText = (TextView) findViewById(R.id.tvQuestion);
        feedbackText = (TextView) findViewById(R.id.tvStatistic);
        hintText = (TextView) findViewById(R.id.txtView_hint_word);
        checkButton = (Button) findViewById(R.id.checkButton);
        hintButton = (Button) findViewById(R.id.btnHint);
        playAudioButton = (Button) findViewById(R.id.btnAnswers);
        reviewButton = (Button) findViewById(R.id.btnResetPractice);
        answerInput = (EditText) findViewById(R.id.edtInput);
        // The launching intent must carry an extras bundle; a missing "group" or "flag" key reads
        // as 0, which means bookmarked rows with practice off.
        Bundle args = getIntent().getExtras();
        groupNumber = args.getInt("group");
        int flagVal = args.getInt("flag");
        if (flagVal == 0) {
            toggleButton.setImageResource(R.drawable.btn_off);
            practiceMode = false;
        } else {
            toggleButton.setImageResource(R.drawable.btn_on);
            practiceMode = true;
        }
        // Returning false lets the touch continue to normal handling after the keyboard is hidden.
        phraseText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(Actitivy_Input_Game.this.activityContext);
                return false;
            }
        });
        try {
            database = PhraseDatabase.getInstance().getDatabase(activityContext);
            int startId = 0;
            int endId = 0;
            if (groupNumber > 0) {
                // Group n covers ids (n-1)*10+1 through (n-1)*10+10; for example, group 3 selects
                // ids 21 to 30, so at most ten rows.
                startId = ((groupNumber - 1) * 10) + 1;
                endId = startId + 9;
                // The column order here fixes the indexes read elsewhere: 1 is the answer, 2 the
                // prompt, 3 the flag and 4 the audio blob.
                phraseCursor = database.rawQuery("SELECT _id, es, " + this.language + ", flag ,data FROM "
                        + "Spainphrases"
                        + " where  (_id >= "
                        + startId + ") AND  ("
                        + "_id <= "
                        + endId
                        + ") ORDER by "
                        + "_id ASC", null);
            } else {
                // The toggle is hidden without a group because it stores its flag per group
                // number.
                toggleButton.setVisibility(View.GONE);
                phraseCursor = database.rawQuery("SELECT _id, es, " + this.language + ", flag ,data FROM "
                        + "Spainphrases"
                        + " where flag = "
                        + 1
                        + " ORDER by "
                        + "_id ASC ", null);
            }
            // Check button works when pressed on keyboard
            answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either a hardware Enter key or the IME Done action submits the answer;
                    // returning true consumes the event so the IME does not act on it as well.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        checkAnswer();
                        return true;
                    }
                    return false;
                }
            });
            getResources().getStringArray(R.array.levels);
            if (groupNumber > 0) {
                // The title shows the id range, for example "(21 to 30)" for group 3.
                titleLabel.setText(getString(R.string.title_end_level_practice) + " ("
                        + startId + " to " + endId + ")");
            } else {
                titleLabel.setText(getString(R.string.btn_title_practice_phrase));
            }
            checkButton.setOnClickListener(this);
            reviewButton.setOnClickListener(this);
            hintButton.setOnClickListener(this);
            playAudioButton.setOnClickListener(this);
            // resetSession runs after the listeners are attached, so the first screen is the start
            // state with only the review button showing.
            resetSession();
            setupKeyboardListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_roman_es_input, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            // Nulling the cursor after closing it makes a second pass through this block skip the
            // close.
            if (phraseCursor != null && !phraseCursor.isClosed()) {
                phraseCursor.close();
                phraseCursor = null;
            }
            // An open dialog would outlive the activity's window.
            if (resultDialog != null && resultDialog.isShowing()) resultDialog.dismiss();
            if (answersDialog != null && answersDialog.isShowing()) answersDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // The reset menu item does the same as the restart icon; home finishes the activity
            // like the back button.
            case R.id.mnuReset:
                resetSession();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
