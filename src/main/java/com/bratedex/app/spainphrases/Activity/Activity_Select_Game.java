/*
 * Runs a timed multiple-choice quiz over phrases read from the Spainphrases table. The set is
 * either a block of ten ids picked by group number or every flagged row. onCreate picks the theme
 * and the translation column, builds the query and hands it to PhraseLoadTask. When loading
 * completes, that task calls restart, which clears the counters and creates a fresh 15-second
 * CountDownTimer. The start button shows the first question. Each option tap, or the timer running
 * out, goes through checkAnswer, which scores the choice, appends an AnswerRecord to history and
 * then either shows the next question or, after the last one, opens the result dialog. From the
 * result dialog, a second dialog can list the history.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.spainphrases.R;
import com.bratedex.app.spainphrases.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import adapter.PhraseListAdapter;

import app.ads.BaseActivity;

import model.AnswerRecord;
import models.Phrase;

import app.phrase.AudioPlayer;
import app.phrase.FontCache;
import app.phrase.LanguageFlags;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

public class Activity_Select_Game extends BaseActivity implements View.OnClickListener {

    /**
     * Set once the last question has been scored; while it is true, option taps reopen the result
     * dialog instead of scoring again, and restart and the start button clear it.
     */
    private boolean finished = false;
    Activity activity;
    /**
     * Filled by PhraseLoadTask in query order (_id ascending); questionIndex and the indices from
     * pickDistinctIndices both index into it.
     */
    ArrayList phrases;

    TextView titleView, optionA, optionB, optionC, optionD,timerView,scoreView,hintView,questionView;
    Context context;
    CountDownTimer countDownTimer;
    /**
     * questionIndex is the question on screen, the two counts tally answers since the last
     * restart, and phraseCount is the number of rows read, used as the upper bound when picking
     * options.
     */
    private int questionIndex=0,correctCount=0,wrongCount=0,phraseCount=0;
    ScrollView scrollView;
    ImageButton audioButton,backButton,languageButton,restartButton;
    Button startButton;
    ImageButton flagButton,dialogBackButton;
    /**
     * answer is the text of the correct option, currentPhrase the question text and remembered the
     * phrase's isremember value; showQuestion sets all three and checkAnswer copies them into each
     * AnswerRecord.
     */
    String answer="",currentPhrase="";boolean remembered=false;
    /**
     * answerA to answerD hold the texts shown on the four options; checkAnswer compares one of
     * them with answer. languageCode names the translation column in the query.
     */
    String answerA="",answerB="",answerC="",answerD="",languageCode="";
    Dialog answersDialog,resultDialog=null;
    Button answersCloseButton;

    boolean audioEnabled;
    String themePreference;

    Button resultAnswersButton,resultCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A value of "2" selects the dark theme and layout; any other value, including the default
        // "1", selects the light ones. setTheme runs before setContentView so the layout is
        // inflated with that theme.
        themePreference=sharedPrefs.getString("theme_preference_updated", "1");
        if(themePreference.equals("2"))
        {
            this.setTheme(R.style.MyThemeDark_DialogWhenLarge);
            setContentView(R.layout.activity_select_game_dark);
        }
        else
        {
            this.setTheme(R.style.MyTheme_DialogWhenLarge);
            setContentView(R.layout.activity_select_game);
        }


        backButton=(ImageButton)findViewById(R.id.imageButton);
        restartButton=(ImageButton)findViewById(R.id.imageButtonRedo);
        titleView=(TextView)findViewById(R.id.titleMain);
        languageButton=(ImageButton)findViewById(R.id.imageButtonLanguage);
        flagButton=(ImageButton)findViewById(R.id.imageButtonFlag);
        flagButton.setVisibility(View.VISIBLE);
        languageButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        flagButton.setOnClickListener(this);

        restartButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        // languageCode is spliced into the SQL as a column name and later used to read that
        // column, so it must match a column of Spainphrases.
        languageCode=""+sharedPrefs.getString("language_preference", "en");

        // The es column is always selected as the Spanish side, so a preference of "es" is
        // replaced by "en" and the translation column differs from it.
        if(languageCode.toLowerCase().equals("es"))
            languageCode="en";


        context=this;
        activity=this;
        // When this preference is true (the default), questions show Spanish and options show the
        // translation, and the button shows the United States flag; when it is false both sides
        // swap and the flag for languageCode is shown.
        if(PrefsHelper.getBoolean(Activity_Select_Game.this,"pref_PREF_DISPLAY_IN_REVIEWES",true))
        languageButton.setImageResource(R.drawable.flag_unitedstates);
        else
        {
            LanguageFlags.setFlagIcon(languageButton, languageCode);
        }

        audioButton=(ImageButton)findViewById(R.id.imageButtonAudio);
          audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);
        // The saved audio choice is read here and again after each toggle of the audio button;
        // showQuestion checks the field before playing.
        audioEnabled=   PrefsHelper.getBoolean(context,"PREF_AUDIO_ENABLE_IN_PRACTICE",true);
        if(audioEnabled) {
            audioButton.setImageResource(R.drawable.ic_baseline_volume_up_24px);
        }
        else
        {
            audioButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
        }
        scoreView=(TextView)findViewById(R.id.scoreText);
        hintView=(TextView)findViewById(R.id.hintText);
        scoreView=(TextView)findViewById(R.id.scoreText);
        scrollView=(ScrollView)findViewById(R.id.scrollViewMain);
        startButton=(Button)findViewById(R.id.buttonStart);
        timerView=(TextView)findViewById(R.id.timeText);
        questionView =(TextView)findViewById(R.id.textViewPhraseEnglish);
        optionA=(TextView)findViewById(R.id.textViewMale);
        optionB=(TextView)findViewById(R.id.textViewFemale);
        optionC=(TextView)findViewById(R.id.feeling);
        optionD=(TextView)findViewById(R.id.remember);

        optionA.setTypeface(FontCache.get(this,
                "fonts/RobotoCondensed-Regular.ttf"));
        optionB.setTypeface(FontCache.get(this,
                "fonts/RobotoCondensed-Regular.ttf"));
        optionC.setTypeface(FontCache.get(this,
                "fonts/RobotoCondensed-Regular.ttf"));
        optionD.setTypeface(FontCache.get(this,
                "fonts/RobotoCondensed-Regular.ttf"));
        phrases = new ArrayList();
        // If the intent has no extras, extras.getInt throws, the catch below logs it, and nothing
        // after that point runs, including the query and the option listeners.
        try{
            Bundle extras = getIntent().getExtras();
            // A positive group selects a block of ten ids; zero or less selects flagged phrases.
            // The flag extra only sets the starting state of the flag button.
            groupId= extras.getInt("group");
            if(extras.getInt("flag")==0)
            {
                flagged=false;
                flagButton.setImageResource(R.drawable.ic_flag_white_24dp); // if  flagged false
            }
            else
            {
                flagged=true;
                flagButton.setImageResource(R.drawable.ic_baseline_mood_24px); // if  flagged true
            }
            // Example: groupId 3 gives phareStart 21 and phareEnd 30, so the query reads ids 21 to
            // 30 inclusive.
            int phareStart=((groupId-1)*10)+1;
            int phareEnd=phareStart+9;

            String query= "";
            if(groupId>0)
                query= "SELECT _id, es, "+ languageCode + ", flag , isremember,data FROM " + "Spainphrases" + " where  (_id >= " + phareStart + ") AND " + " (_id <= " + phareEnd + ") " + "ORDER by _id ASC";
            else
            {
                // With no single group there is nothing for the flag button to mark, so it is
                // hidden and the query takes every row whose flag is 1.
                flagButton.setVisibility(View.GONE);
                query= "SELECT _id, es, "+ languageCode + ", flag ,isremember, data FROM " + "Spainphrases" + " where flag = " + 1 + " ORDER by _id ASC ";
            }
            // The query runs off the main thread; restart is called only from the task's
            // completion, so the timer and counters are set up after the phrases arrive.
            PhraseLoadTask phraseLoadTask = new PhraseLoadTask(activity);
            phraseLoadTask.execute(query);
            getResources().getStringArray(R.array.select_games);
            if(groupId>0)
                titleView.setText(getString(R.string.practice_number)+" ("+phareStart+" to "+phareEnd+")");
            else
                titleView.setText(getString(R.string.practice_flag));
            startButton.setOnClickListener(this);
            optionA.setOnClickListener(this);
            optionB.setOnClickListener(this);
            optionC.setOnClickListener(this);
            optionD.setOnClickListener(this);
            loadBannerAd();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the flag button's icon; toggled by that button and set to true when a numbered round
     * finishes.
     */
    boolean flagged=false;
    int groupId;

    // Returns the correct index plus random other indices, four distinct values in total, in a
    // random order so the correct answer can be any of A to D.
    private int[] pickDistinctIndices(int correctIdx, int maxIndex, int minIndex) {
        Random rng = new Random();
        Set<Integer> chosen = new HashSet<>();
        chosen.add(correctIdx);

        // The loop ends only once four distinct values exist in the range, so the range must hold
        // at least four indices; the start button refuses lists of four or fewer phrases.
        while (chosen.size() < 4) {
            // nextInt(n) returns 0 to n-1. Example: minIndex 0 and maxIndex 9 give nextInt(10) +
            // 0, a value from 0 to 9.
            int candidate = rng.nextInt(maxIndex - minIndex + 1) + minIndex;
            chosen.add(candidate);
        }

        List<Integer> shuffled = new ArrayList<>(chosen);
        Collections.shuffle(shuffled, rng);
        int[] result = new int[chosen.size()];
        int x = 0;
        for (int val : shuffled) {
            result[x++] = val;
        }
        return result;
    }

    private void showQuestion(int in) {

        // Options are stored as texts and checkAnswer compares strings, not positions, so two
        // phrases with identical text would both score as correct.
        if(!PrefsHelper.getBoolean(Activity_Select_Game.this,"pref_PREF_DISPLAY_IN_REVIEWES",true)) {
            questionView.setText(((Phrase) phrases.get(in)).getTranslation());
            currentPhrase =((Phrase) phrases.get(in)).getTranslation();
            // phraseCount - 1 is the last valid index, which keeps every option pick inside
            // phrases.
            int[] indices = pickDistinctIndices(in, phraseCount - 1, 0);
            optionA.setText("A : " + ((Phrase) phrases.get(indices[0])).getSpanish());
            optionB.setText("B : " + ((Phrase) phrases.get(indices[1])).getSpanish());
            optionC.setText("C : " + ((Phrase) phrases.get(indices[2])).getSpanish());
            optionD.setText("D : " + ((Phrase) phrases.get(indices[3])).getSpanish());
            answer = ((Phrase) phrases.get(in)).getSpanish();
            remembered = ((Phrase) phrases.get(in)).isRemembered();
            answerA = ((Phrase) phrases.get(indices[0])).getSpanish();
            answerB = ((Phrase) phrases.get(indices[1])).getSpanish();
            answerC = ((Phrase) phrases.get(indices[2])).getSpanish();
            answerD = ((Phrase) phrases.get(indices[3])).getSpanish();
        }
        else
        {
            questionView.setText(((Phrase) phrases.get(in)).getSpanish());
            currentPhrase =((Phrase) phrases.get(in)).getSpanish();
            int[] indices = pickDistinctIndices(in, phraseCount - 1, 0);
            optionA.setText("A : " + ((Phrase) phrases.get(indices[0])).getTranslation());
            optionB.setText("B : " + ((Phrase) phrases.get(indices[1])).getTranslation());
            optionC.setText("C : " + ((Phrase) phrases.get(indices[2])).getTranslation());
            optionD.setText("D : " + ((Phrase) phrases.get(indices[3])).getTranslation());
            answer = ((Phrase) phrases.get(in)).getTranslation();
            remembered = ((Phrase) phrases.get(in)).isRemembered();
            answerA = ((Phrase) phrases.get(indices[0])).getTranslation();
            answerB = ((Phrase) phrases.get(indices[1])).getTranslation();
            answerC = ((Phrase) phrases.get(indices[2])).getTranslation();
            answerD = ((Phrase) phrases.get(indices[3])).getTranslation();
        }
        // The phrase's data blob is passed through MyJNIService.PlayBuffer and the returned bytes
        // go to AudioPlayer. Exceptions are only logged, so a playback failure still leaves the
        // question shown.
        if(audioEnabled) {
        {
            try {
                MyJNIService.init();
                byte[] audio = MyJNIService.PlayBuffer(((Phrase) phrases.get(in)).getData());
                AudioPlayer.getInstance().playBytes(audio, (Activity) context, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
    }

    private void checkAnswer(boolean remember, String selAnswer, String answer1) {
        // The timer is cancelled first so onFinish cannot score the same question a second time
        // while this call moves on.
        countDownTimer.cancel();
        AnswerRecord score=null;
        // A timeout passes an empty selection, which counts as wrong unless the correct text is
        // itself empty.
        if(selAnswer.equals(answer1)) {
            scoreView.setBackgroundColor(Color.GREEN);
              score = new AnswerRecord(remember, true, answer1, selAnswer);
            correctCount++;
        }
        else
        {
            scoreView.setBackgroundColor(Color.RED);
            score=new AnswerRecord(remember,false,answer1, selAnswer);
            wrongCount++;
        }
        score.setQuestion(currentPhrase);
        history.add(score);
        // The percentage is taken over questions answered so far. Example: 3 correct after 4
        // questions gives 75.00 and the label "3/4/75.00%". String.format uses the default locale,
        // so the decimal separator can be a comma.
        String perc = String.format("%.2f",(correctCount * 100.0f) / (questionIndex + 1));
        scoreView.setText(""+correctCount+"/"+(questionIndex + 1)+"/"+perc+"%");
           // After the last index the round ends. For a numbered group, updateFlag is called with
           // "practice", 1 and groupId, and the flag button switches to its flagged icon.
           if(questionIndex==phrases.size()-1)
           {
               finished=true;
               showResultDialog(activity, correctCount, wrongCount);
               if(groupId!=0)
               PhraseDatabase.getInstance().updateFlag("practice",1,groupId);
               flagButton.setImageResource(R.drawable.ic_baseline_mood_24px); // if  flagged true
               flagged=true;
           }
           else
           {
               // The index is advanced before showQuestion reads it. start() runs the timer again
               // from the full 15 seconds for the new question.
               showQuestion(++questionIndex);
               countDownTimer.start();
               }

    }
    public synchronized  void showResultDialog(Activity activity,int sucess,int wrong)
    {
        try {
            // Returns early while a result dialog is already showing, so repeated taps after the
            // round ends do not stack dialogs.
            if (resultDialog != null && resultDialog.isShowing()) return;
            resultDialog = new Dialog(activity);
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView;
            dialogView = inflater.inflate(R.layout.dialog_layout_result, null, false);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setContentView(dialogView);
            TextView success=(TextView)  dialogView.findViewById(R.id.textviewSuccess);
            TextView wrongText=(TextView)  dialogView.findViewById(R.id.textviewWrong);
              success.setText(""+sucess);
            wrongText.setText("" + wrong);
            // The buttons are looked up through the dialog after setContentView, so they come from
            // dialog_layout_result.
            resultAnswersButton=(Button)resultDialog.findViewById(R.id.dialogButtonLangauge);
            resultAnswersButton.setOnClickListener(resultDialogListener);
            resultCloseButton =(Button)resultDialog.findViewById(R.id.dialogButtonClose);
            resultCloseButton.setOnClickListener(resultDialogListener);
            // The dialog is shown only while the activity is not finishing, so no window is
            // attached to a closing activity.
            if(!this.activity.isFinishing())
                  resultDialog.show();
        }catch (Exception e) {e.printStackTrace(); }
    }
    /**
     * Holds the AnswerRecords of the current round in answer order; restart replaces it with a new
     * list, and showAnswersDialog hands it to PhraseListAdapter.
     */
    ArrayList history=null;
    private class PhraseLoadTask extends AsyncTask<String, Void, Integer> {
        private Activity activity;
        private ProgressDialog progressDialog;
        public PhraseLoadTask(Activity activity) {
            this.activity = activity;
        }
        @Override
        protected Integer doInBackground(String... strings) {
            return queryPhrases(strings);
        }
        @Override
        protected void onPostExecute(Integer value)
        {
            onPhrasesLoaded(value);
        }
        @Override
        protected void onPreExecute() {
            if(activity.isFinishing())
                return;
            progressDialog= new ProgressDialog(activity);
            progressDialog.setMessage("Loading ...");
            progressDialog.show();
        }
        protected Integer queryPhrases(String... strings)
        {
            Cursor cursor = null;
            try {
                 // Runs on the background thread. Columns are found by name, so their order in the
                 // SELECT does not matter, and no-break spaces in both texts become ordinary
                 // spaces.
                 cursor = PhraseDatabase.getInstance().getDatabase(context).rawQuery(strings[0], null);
                 // The loop runs only when the count is positive, so an empty result adds nothing
                 // and phrases stays empty.
                 cursor.moveToFirst();
                phraseCount = cursor.getCount();
                if (phraseCount > 0)
                    do {
                          byte[] bytes = cursor.getBlob(cursor.getColumnIndex("data"));
                          boolean flag = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
                          boolean remeber = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;
                        Phrase phrase = new Phrase(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("es")).replace("\u00A0", " "), cursor.getString(cursor.getColumnIndex(languageCode)).replace("\u00A0", " "), bytes, flag, remeber);
                        phrases.add(phrase);
                } while (cursor.moveToNext());
              }
          catch (Exception e) {
              e.printStackTrace();
            } finally {
              if (cursor != null) cursor.close();
            }
        // The result is not used; a failed query just leaves phrases empty or partly filled, and
        // phraseCount follows what was read so the option picks stay inside the list.
        phraseCount = phrases.size();
        // doInBackground returns this to onPostExecute, which forwards it to onPhrasesLoaded.
        return 0;
        }
        protected void onPhrasesLoaded(Integer value) {
            // Appends the loaded count to the title. Example: ten rows give "... (21 to 30)(10)".
            titleView.setText(titleView.getText()+"("+phraseCount+")");
           if (progressDialog.isShowing())
            {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }

            }
           // Runs on the UI thread after loading, so the round is reset and the start button is
           // shown only once phrases is filled.
           restart();
        }
    }

       @Override
    public void onClick(View v) {
           try {
               switch (v.getId()) {
                   case R.id.imageButton:
                       finish();
                       // falls through: the round is reset as well
                   case R.id.imageButtonRedo:
                       restart();
                       break;
                   case R.id.imageButtonLanguage:
                       // Each tap flips the question direction and resets the round through
                       // restart. Any score collected so far is dropped.
                       boolean enable = PrefsHelper.getBoolean(Activity_Select_Game.this, "pref_PREF_DISPLAY_IN_REVIEWES", true);
                       try {
                           String s;
                           if (enable) {
                                   PrefsHelper.putBoolean(Activity_Select_Game.this, "pref_PREF_DISPLAY_IN_REVIEWES", false);
                                   LanguageFlags.setFlagIcon(languageButton, languageCode);
                                   String[] languages = getResources().getStringArray(R.array.languages_abb);
                                   int i = 0;
                                   // languages_abb and languages are used as parallel arrays: the
                                   // position of languageCode in the first picks the display name
                                   // from the second. If there is no match, the last entry is
                                   // used.
                                   while (i < languages.length && !languages[i].equals(languageCode))
                                       i++;
                                   if (i == languages.length)
                                       i = i - 1;
                                   s = getString(R.string.practice_language_change) + " " + getResources().getStringArray(R.array.languages)[i];
                               } else {
                                   PrefsHelper.putBoolean(Activity_Select_Game.this, "pref_PREF_DISPLAY_IN_REVIEWES", true);
                                   languageButton.setImageResource(R.drawable.flag_unitedstates);
                                   s = getString(R.string.practice_language_change) + " Spanish";
                               }
                           Toast.makeText(Activity_Select_Game.this, s, Toast.LENGTH_SHORT).show();
                           restart();
                           }catch (Exception e)
                           {}

                       break;
                   case R.id.imageButtonAudio:
                       // The new setting is saved at once but only affects audio from the next
                       // showQuestion call.
                       if (audioEnabled) {
                           audioEnabled = false;
                           audioButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
                           PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                       } else {
                           audioEnabled = true;
                           audioButton.setImageResource(R.drawable.ic_baseline_volume_up_24px);
                           PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                       }
                       break;
                   case R.id.imageButtonFlag:
                       int flagValue;
                       if (flagged) {
                           flagged = false;
                           flagButton.setImageResource(R.drawable.ic_flag_white_24dp); // if  flagged false
                           flagValue = 0;
                       } else {
                           flagged = true;
                           flagButton.setImageResource(R.drawable.ic_baseline_mood_24px); // if  flagged true
                           flagValue = 1;
                       }
                       // Writes 0 or 1 through updateFlag with "practice" and groupId, matching
                       // the icon just set.
                       PhraseDatabase.getInstance().updateFlag("practice", flagValue, groupId);
                       break;
                   case R.id.buttonStart:
                       restartButton.setVisibility(View.VISIBLE);
                       // pickDistinctIndices needs at least four phrases, so a list of four or
                       // fewer shows a toast instead of starting.
                       if (phrases.size() <= 4) {
                           Toast.makeText(activity.getApplicationContext(), getString(R.string.practice_enough_phrases), Toast.LENGTH_SHORT).show();
                       } else {
                           questionView.setVisibility(View.VISIBLE);
                           scoreView.setVisibility(View.VISIBLE);
                           scrollView.setVisibility(View.VISIBLE);
                           timerView.setVisibility(View.VISIBLE);
                           hintView.setVisibility(View.VISIBLE);
                           scoreView.setVisibility(View.VISIBLE);
                           startButton.setVisibility(View.GONE);
                           // questionIndex is 0 here after any restart, so the round starts at the
                           // first loaded phrase.
                           showQuestion(questionIndex);
                           finished = false;
                           countDownTimer.start();
                       }
                       break;
                   case R.id.textViewMale:
                       {
                           // Once the round is finished, any option tap reopens the result dialog
                           // instead of scoring.
                           if (finished) {
                               showResultDialog(activity, correctCount, wrongCount);
                               return;
                           }
                           checkAnswer(remembered, answerA, answer);
                       }
                       break;
                   case R.id.textViewFemale:
                       if(finished)
                           {
                               showResultDialog(activity, correctCount, wrongCount);
                               return;
                           }
                           checkAnswer(remembered, answerB, answer);
                       break;
                   case R.id.feeling:
                       if(finished)
                           {
                               showResultDialog(activity, correctCount, wrongCount);
                               return;
                           }
                           checkAnswer(remembered, answerC, answer);
                       break;
                   case R.id.remember:
                       if(finished)
                           {
                               showResultDialog(activity, correctCount, wrongCount);
                               return;
                           }
                           checkAnswer(remembered, answerD, answer);
                       break;
               }
           } catch (Exception e)
           {
               e.printStackTrace();
           }
          }

     /**
      * Resets the round: counters, history and finished are cleared, views return to their
      * pre-start state, and a new timer replaces the old one. The old timer is cancelled first so
      * it cannot fire into the new round.
      */
     void restart() {
        restartButton.setVisibility(View.GONE);
         countInterstitialClick(this);
        questionIndex=0;
        correctCount=0;wrongCount=0;
        questionView.setVisibility(View.VISIBLE);
        scoreView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        scoreView.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        history=new ArrayList();
        timerView.setText("10:00");
        finished=false;
        questionView.setText("");
        scoreView.setText("");
        if(countDownTimer!=null)
            countDownTimer.cancel();
        long millis=15000;
        timerView.setText(String.format("00:%02d",millis/1000));
        // Ticking every 500 ms updates the seconds label at least once per second. Example: 14,600
        // ms left shows "00:14".
        countDownTimer = new CountDownTimer(millis,500) {
            @Override
            public void onTick(long millisUntilFinished) {
                String label = String.format("00:%02d",(millisUntilFinished/1000));
                timerView.setText(label);
            }

            @Override
            public void onFinish() {
                scoreView.setBackgroundColor(Color.RED);
                if(questionIndex==phrases.size())
                {
                    finished=true;
                    showResultDialog(activity, correctCount, wrongCount);
                }
                else
                {
                    // A timeout is scored through checkAnswer with an empty selection, so the
                    // round counts it as wrong and advances as a tap would.
                    timerView.setText("00:00");
                    timerView.invalidate();
                    checkAnswer(remembered,"",answer);
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and nextround resets the round the same way the redo button
        // does.
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home :
                finish();
                return true;
            case R.id.nextround:
                 restart();
                return true;
            default:
                 return super.onOptionsItemSelected(item);
        }
    }

    synchronized void showAnswersDialog() {
        try {
            // Returns early if the answers dialog is already up. The banner ad is hidden while the
            // dialog is open, and answersDialogListener shows it again when the dialog closes.
            if (answersDialog != null && answersDialog.isShowing()) return;
            AdView bannerAd = (AdView) findViewById(R.id.adViewMainNew);
            if (bannerAd != null)
                bannerAd.setVisibility(View.GONE);
            answersDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);

            answersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView;
            dialogView = inflater.inflate(R.layout.dialog_layout_back, null, false);
            answersDialog.setCanceledOnTouchOutside(false);
            answersDialog.setContentView(dialogView);
            dialogBackButton = (ImageButton) dialogView.findViewById(R.id.imageButton);
            ImageButton refresh = (ImageButton) dialogView.findViewById(R.id.imageButtonRedo);
            TextView title = (TextView) dialogView.findViewById(R.id.titleMain);
            title.setText(getString(R.string.practice_mark_finish));
            refresh.setVisibility(View.GONE);
            dialogBackButton.setOnClickListener(answersDialogListener);

            ListView listViewPractices = (ListView) dialogView.findViewById(R.id.listViewpractice);
            // The adapter gets the current history list, so it shows the answers recorded since
            // the last restart.
            PhraseListAdapter adapter= new PhraseListAdapter(this, R.layout.row_practice, history);
            listViewPractices.setAdapter(adapter);
              answersCloseButton = (Button) answersDialog.findViewById(R.id.dialogButtonClose);
            answersCloseButton.setOnClickListener(answersDialogListener);
            if (!activity.isFinishing())
                answersDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both the back and close buttons dismiss the answers dialog and restore the banner ad if the
     * layout has one.
     */
    View.OnClickListener answersDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.imageButton:
                        if(answersDialog!=null&& answersDialog.isShowing())
                            answersDialog.dismiss();
                        AdView mAdView2 = (AdView) findViewById(R.id.adViewMainNew);
                        if (mAdView2 == null) return;
                          mAdView2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.dialogButtonClose:
                        if(answersDialog!=null&& answersDialog.isShowing())
                            answersDialog.dismiss();
                        AdView mAdView = (AdView) findViewById(R.id.adViewMainNew);
                        if (mAdView == null) return;
                        mAdView.setVisibility(View.VISIBLE);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener resultDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    // Opens the answers dialog and then dismisses the result dialog. finished
                    // stays true, so an option tap can bring the result back.
                    case R.id.dialogButtonLangauge:

                        showAnswersDialog();
                        try
                        {
                            if(resultDialog!=null&& resultDialog.isShowing())
                                resultDialog.dismiss();
                        }catch (Exception e)
                        {}
                      break;
                    case R.id.dialogButtonClose:
                        try
                        {
                            if(resultDialog!=null&& resultDialog.isShowing())
                                resultDialog.dismiss();
                        }catch (Exception e)
                        {}
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Cancels the timer so its tick and finish callbacks stop touching views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(countDownTimer!=null)
            countDownTimer.cancel();
    }

}
