/*
 * Shows a review list of phrases, either one ten-row group or every flagged row, read from the
 * Spainphrases table through a query chosen by the stored display type, and plays a row's audio
 * when it is tapped or as part of an automatic playlist. onCreate builds the first query and the
 * ReviewAdapter, and reloadList rebuilds the same query and swaps the cursor whenever a local
 * "RELOAD_LIST_REVIEW" broadcast arrives; onResume and the display-type menu both send that
 * broadcast. Autoplay is a chain on one Handler: advanceRunnable picks the next row,
 * selectRunnable checks and scrolls to it, scrollRunnable shows the tip popup and starts the
 * audio, and playbackCallback posts advanceRunnable again intervalMs after the clip ends. The
 * playing flag gates every step of that chain, and stopPlayback clears the flag and all pending
 * callbacks. Pause, audio-focus loss, orientation changes and most header buttons call
 * stopPlayback.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.spainphrases.R;
import com.bratedex.app.spainphrases.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Random;

import adapters.ReviewAdapter;
import app.ads.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callback.PlaybackCallback;

import app.phrase.LanguageFlags;
import app.phrase.PhraseDatabase;
import app.phrase.AudioPlayer;
import app.phrase.PrefsHelper;
import app.phrase.TipPopup;
import app.phrase.AppUtils;

/**
 * One instance serves as the click listener for the header buttons, the bottom-navigation listener
 * and the audio-focus listener, so all three kinds of callback arrive in this activity and share
 * its fields.
 */
public class ReviewPhraseActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Holds this activity itself; the casts to Activity in the listeners and runnables depend on
     * that.
     */
    Context context;
    ListView listView;
    View emptyView;
    ReviewAdapter adapter;
    /**
     * Row index that advanceRunnable picks during autoplay; selectRunnable and scrollRunnable read
     * it to check the row, position the cursor and anchor the popup.
     */
    int selectedPosition = 0;
    TipPopup tipPopup;

    /**
     * Name of the translation column that is selected next to the es column. onCreate maps "es" to
     * "en", so this column is never the es column itself.
     */
    String language = "";

    /**
     * Read from the PhraseDatabase singleton; onCreate and reloadList both run their queries on
     * it.
     */
    private SQLiteDatabase db;
    /**
     * Group number from the intent. A value of 1 or more selects ids (group-1)*10+1 through
     * (group-1)*10+10; 0 selects the flagged rows.
     */
    private int group = 0;
    /**
     * Mirrors the flag button's icon, and its new value is written through updateFlag on each
     * click.
     */
    boolean flagged = false;

    ImageButton flagButton, displayTypeButton, closeButton, languageButton;
    private View footerView;
    ImageButton audioButton;

    ArrayList items;
    TextView titleText;

    private Handler handler;

    boolean audioEnabled;

    private AudioManager audioManager;
    BottomNavigationView bottomNav;

    PopupMenu popupMenu;

    /**
     * Pause in milliseconds between the end of one clip and the next advance. onCreate and the
     * interval dialog overwrite the 3000 default.
     */
    private int intervalMs = 3000;
    /**
     * Row last played in list order. main_play sets it to -1, so the first advance moves it to row
     * 0.
     */
    private int position = 0;

    /**
     * repeat, shuffle and screenOn are reloaded from preferences each time the playlist menu opens
     * and are flipped by its check items. playing is the gate checked by every autoplay step.
     */
    boolean repeat = false;
    boolean shuffle = false;
    boolean screenOn = false;
    boolean playing = false;

    /**
     * Assigned anew on each call to showIntervalDialog; the OK and Cancel listeners reach the
     * dialog through these fields.
     */
    AlertDialog intervalDialog;
    TextView intervalText;
    Button okButton;
    Button cancelButton;

    /**
     * Builds the whole screen in a fixed order: theme, layout, header buttons, audio focus, intent
     * extras, the display-type query and its adapter, list listeners, and finally the reload
     * receiver.
     */
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme "2" picks the dark style and the dark layout. setTheme has to run before
        // setContentView so that the inflated views use the chosen style.
        String theme = sharedPref.getString("theme_preference_updated", "1");

        int layout;
        if (theme.equals("2")) {
            setTheme(R.style.MyAppThemeAnimal);
            layout = R.layout.activity_review_detail_dark;

        } else {
            setTheme(R.style.MyAppTheme);
            layout = R.layout.activity_review_detail;
        }

        setContentView(layout);

        // The flag and display-type buttons are made visible and wired here; the flag button is
        // hidden again further down when the flagged list is shown.
        flagButton = (ImageButton) findViewById(R.id.flagBtn);
        displayTypeButton = (ImageButton) findViewById(R.id.btn_review_display_type);

        flagButton.setVisibility(View.VISIBLE);
        displayTypeButton.setVisibility(View.VISIBLE);

        flagButton.setOnClickListener(this);
        displayTypeButton.setOnClickListener(this);

        context = this;

        // Requests music-stream focus once, at creation; onAudioFocusChange handles later losses
        // and onDestroy abandons the focus.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The interval dialog stores whole seconds through PrefsHelper, so 3 becomes 3000 ms.
        intervalMs = PrefsHelper.getInt(context, "pref_play_audio_interval_time", 3) * 1000;

        // Defaults to true, so the window keeps the screen on unless the user switched it off in
        // the playlist menu.
        screenOn = PrefsHelper.getBoolean(context, "PREF_SCREEN_ON", true);
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // A Handler built with no arguments uses the creating thread's looper, so every autoplay
        // runnable runs on the UI thread.
        handler = new Handler();

        bottomNav = findViewById(R.id.bottom_navigation_action_review);
        bottomNav.setOnNavigationItemSelectedListener(this);

        // The language comes from the default preferences, not from PrefsHelper; "es" in any
        // letter case becomes "en".
        language = sharedPref.getString("language_preference", "en");
        if (language.toLowerCase().equals("es")) {
            language = "en";
        }

        // group and flag come from the launching intent; a key that is missing reads as 0.
        Bundle extras = getIntent().getExtras();
        group = extras.getInt("group");

        // A flag of 0 starts the unflagged icon and state; any other value starts it flagged.
        int flag = extras.getInt("flag");
        if (flag == 0) {
            flagged = false;
            flagButton.setImageResource(R.drawable.ic_flag_unfilled);
        } else {
            flagged = true;
            flagButton.setImageResource(R.drawable.ic_main_flagged);
        }

        TextView groupText = findViewById(R.id.grouptitle);
        int idx = 0;

        // Each group covers ten ids. For example, group 3 gives idx 20 and a title ending in "(21
        // -> 30)". A group of 0 shows the flags title and hides the flag button, which writes a
        // per-group flag.
        if (group > 0) {
            idx = (group - 1) * 10;
            groupText.setText(getString(R.string.review_title) + "(" + (idx + 1) + " -> " + (idx + 10) + ")");
        } else {
            groupText.setText(getString(R.string.flags_title));
            flagButton.setVisibility(View.GONE);
        }

        // The header text is white on the dark theme and uses the header color otherwise.
        int titleColor = (theme.equals("2") ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_text_header));
        groupText.setTextColor(titleColor);

        audioButton = findViewById(R.id.btn_audio);
        audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);

        // This one switch controls audio both for tapped rows and for autoplay; main_play turns it
        // back on.
        audioEnabled = PrefsHelper.getBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
        if (audioEnabled) {
            audioButton.setImageResource(R.drawable.ic_audio_checked);
        } else {
            audioButton.setImageResource(R.drawable.ic_audio_uncheck);
        }

        closeButton = findViewById(R.id.btn_close);
        languageButton = findViewById(R.id.btn_language_review);

        // While this preference is true, the language button shows the English flag and popups
        // show the language column. While it is false, the button shows the flag for the language
        // and popups show the es column.
        boolean showFirst = PrefsHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWES", true);
        if (!showFirst) {
            LanguageFlags.setFlagIcon(languageButton, language);
        } else {
            languageButton.setImageResource(R.drawable.flag_eng);
        }

        languageButton.setOnClickListener(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // A single TipPopup is shared by taps and autoplay; each path checks or dismisses it
        // before showing it again.
        tipPopup = new TipPopup(this);

        listView = (ListView) findViewById(R.id.groupList);
        LayoutInflater inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.app_name, null);
        items = new ArrayList();



        titleText = (TextView) findViewById(R.id.emptyTxt);
        String query = "";

        // Display type 0 lists remembered rows, 1 not-remembered rows and 2 both, with 2 as the
        // default. For the flagged list (group 0), every type uses the same flag = 1 query, and
        // only the empty text differs.
        db = PhraseDatabase.getInstance().getDatabase(context);

        int displaytype = PrefsHelper.getInt(context, "pref_display_type", 2);

        switch (displaytype) {
            case 0:
                if (group >= 1) {
                    // For group 2, idx is 10, so this selects ids 11 to 20 with isremember = 1,
                    // sorted by id.
                    query = "SELECT _id, es, " + language + ", flag , isremember,data FROM "
                            + "Spainphrases" + " where " +" (_id >= " + (idx + 1) + ") AND " + " (_id <= " + (idx + 10) + ") AND (isremember = 1) ORDER by _id ASC";
                } else {
                    query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM "
                            + "Spainphrases" + " where flag = 1 " + " ORDER by _id ASC ";
                }
                // titleText is the list's empty view, so this text only appears when the query
                // returns no rows.
                titleText.setText(getString(R.string.empty_remembered));
                break;

            case 1:
                if (group >= 1) {
                    query = "SELECT _id, es, " + language + ", flag , isremember,data FROM "
                            + "Spainphrases" + " where " + " (_id >= " + (idx + 1) + ") AND " + " (_id <= " + (idx + 10) + ") AND (isremember = 0) ORDER by _id ASC";
                } else {
                    query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM "
                            + "Spainphrases" + " where flag = 1 " + " ORDER by _id ASC ";
                }
                titleText.setText(getString(R.string.empty_not_remembered));
                break;

            // Type 2 applies only the id range, or only the flag filter, with no isremember
            // condition.
            case 2:
                if (group >= 1) {
                    query = "SELECT _id, es, " + language + ", flag , isremember,data FROM "
                            + "Spainphrases" + " where " + " (_id >= " + (idx + 1) + ") AND " + " (_id <= " + (idx + 10) + ") ORDER by _id ASC";
                } else {
                    query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM "
                            + "Spainphrases" + " where flag = 1 " + "ORDER by _id ASC ";
                }
                titleText.setText(getString(R.string.both_title));
                break;

            default:
                break;

        }

        // From here on the adapter holds this cursor: reloadList swaps it out and onDestroy
        // releases it through changeCursor(null).
        Cursor cur = db.rawQuery(query, null);

        adapter = new ReviewAdapter(this, cur, language, group);
        listView.setAdapter(adapter);

        emptyView = findViewById(R.id.emptyTxt);

        // Shows emptyTxt in place of the list whenever the cursor has no rows.
        listView.setEmptyView(emptyView);

        // Returns false so that scrolling and item clicks still receive the touch after the
        // keyboard is hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard((Activity)context);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap first stops autoplay and clears the checked row, so no pending runnable moves
            // the selection or popup away from the tapped row.
            public void onItemClick(AdapterView parent, final View view, int position, long id) {

                if (isPlaying()) {
                    stopPlayback();
                }
                clearSelection();

                boolean isLastChildLastInListView = false;

                // Works out whether the tapped row sits at the bottom edge: it must be the last or
                // second-to-last visible row, and the last child must reach the list's bottom. For
                // example, with row 9 last visible, taps on rows 8 and 9 check the last child. The
                // result is passed as the third argument of TipPopup.show.
                int lastPosition = listView.getLastVisiblePosition();

                if ((position == lastPosition) || (position == lastPosition - 1)) { //check if clicked view is on last list of second last list on screen

                    View selectedChild = listView.getChildAt(listView.getChildCount() - 1);
                    if (selectedChild.getBottom() >= listView.getHeight()) {
                        isLastChildLastInListView = true;
                    }
                }

                // Only does anything while no popup is showing; a tap while one is open neither
                // shows text nor plays audio here.
                boolean shown = tipPopup.isShowing();
                if (!shown) {

                        // Moves the adapter's shared cursor to the tapped row so that the
                        // getString and getBlob calls below read that row. scrollRunnable moves
                        // the same cursor.
                        adapter.getCursor().moveToPosition(position);

                        if (!PrefsHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWES", true)) {

                            // Non-breaking spaces in the stored text are replaced with plain
                            // spaces before it is shown.
                            tipPopup.show(view, adapter.getCursor().getString(adapter.getCursor().getColumnIndex("es")).replace("\u00a0", " "), isLastChildLastInListView);

                        } else {

                            tipPopup.show(view, adapter.getCursor().getString(adapter.getCursor().getColumnIndex(language)).replace("\u00a0", " "), isLastChildLastInListView);

                        }

                        // The blob in the "data" column goes through MyJNIService.PlayBuffer after
                        // init, and the returned bytes are played with a null callback, so a tap
                        // never starts the playlist chain. Error is caught as well as Exception,
                        // so a failure only means this tap plays no audio.
                        if (audioEnabled) {
                            try {
                                MyJNIService.init();
                                byte[] audioData = MyJNIService.PlayBuffer(adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("data")));
                                AudioPlayer.getInstance().playBytes(audioData, (Activity) context, null);

                            } catch (Error | Exception err) {

                            }
                        }
                    }
            }
        });

        loadBannerAd();

        countInterstitialClick(this);


        // Registers on the application context's LocalBroadcastManager; onDestroy unregisters
        // through the same context.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_LIST_REVIEW"));

    }

    /**
     * The seek bar is zero-based and the stored value is in seconds starting at 1. A stored 3 sets
     * progress 2; moving to progress 4 shows "5" and, on OK, stores 5 and sets intervalMs to 5000.
     */
    private void showIntervalDialog(Context context, final MenuItem intervalItem) {

        try {

            PreferenceManager.getDefaultSharedPreferences(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.interval_view, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setCancelable(true);

            intervalText = (TextView) view.findViewById(R.id.intervaltxt);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.interval_seek);
            okButton = (Button) view.findViewById(R.id.ok);
            cancelButton = (Button) view.findViewById(R.id.cancel);

            // The dialog is created before the button listeners that dismiss it through
            // intervalDialog.
            intervalDialog = builder.create();

            int interval = PrefsHelper.getInt(context, "pref_play_audio_interval_time", 3);

            intervalText.setText(interval + " " + getString(R.string.second));
            seekBar.setProgress(interval - 1);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                    // Shows the value that OK would save, which is always progress plus one.
                    intervalText.setText((i + 1) + " " + getString(R.string.second));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            });

            // OK stores the seconds, rewrites the playlist menu item's title and updates
            // intervalMs. Only advances posted after this use the new value; one already posted
            // keeps its old delay.
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int interval = seekBar.getProgress() + 1;
                    PrefsHelper.putInt(context, "pref_play_audio_interval_time", interval);

                    intervalItem.setTitle(getString(R.string.interval_time) + ": " + interval + " " + getString(R.string.second));

                    intervalMs = interval * 1000;

                    try {

                        if (intervalDialog.isShowing()) {
                            intervalDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Cancel only dismisses, leaving the stored interval and intervalMs unchanged.
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {

                        if (intervalDialog.isShowing()) {
                            intervalDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Skips showing the dialog when the activity is already finishing.
            if (intervalDialog != null) {
                if(!((Activity) context).isFinishing())
                {
                    //show dialog
                    intervalDialog.show();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Every "RELOAD_LIST_REVIEW" broadcast re-queries the list with the current display type and
     * language choice.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            intent.getStringExtra("RELOAD_LIST_REVIEW");

            reloadList();
        }
    };

    /**
     * Sending the reload broadcast on every resume makes the list re-query each time the screen
     * returns, including right after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = new Intent("RELOAD_LIST_REVIEW");
        // add data
        intent.putExtra("xxx", "XXX");

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Undoes what onCreate set up: the receiver registration, the audio focus request and the
     * adapter's cursor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        audioManager.abandonAudioFocus(this);
        // Closes the adapter's last cursor.
        if (adapter != null) adapter.changeCursor(null);
    }

    /**
     * Any orientation change stops autoplay and clears the checked row, because scrollRunnable
     * places the popup from the visible child views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Stop audio
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                if (isPlaying()) {
                    stopPlayback();
                }
                clearSelection();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK is passed up as RESULT_OK to this activity's caller, and
        // then the screen closes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Toggles the flag for the whole group: the icon and field change together and updateFlag
        // writes 1 or 0 with the "Review" tag and the group.
        if (v.getId() == R.id.flagBtn) {
            if (flagged) {
                flagged = false;
                flagButton.setImageResource(R.drawable.ic_flag_unfilled);
                PhraseDatabase.getInstance().updateFlag("Review",0,group);
            } else {
                flagged = true;
                flagButton.setImageResource(R.drawable.ic_main_flagged);
                PhraseDatabase.getInstance().updateFlag("Review",1,group);
            }

        } else if (v.getId() == R.id.btn_audio) {
            if (isPlaying()) {
                stopPlayback();
            }
            clearSelection();
            if (audioEnabled) {
                audioEnabled = false;
                audioButton.setImageResource(R.drawable.ic_audio_uncheck);
                PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", false);
            } else {
                audioEnabled = true;
                audioButton.setImageResource(R.drawable.ic_audio_checked);
                PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
            }
        } else if (v.getId() == R.id.btn_language_review) {
            if (isPlaying()) {
                stopPlayback();
            }
            clearSelection();
            boolean showFirst = PrefsHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWES", true);

            if (showFirst) {
                PrefsHelper.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWES", false);
                LanguageFlags.setFlagIcon(languageButton, language);

            } else {
                PrefsHelper.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWES", true);
                languageButton.setImageResource(R.drawable.flag_eng);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if (v.getId() == R.id.btn_review_display_type) {
            if (isPlaying()) {
                stopPlayback();
            }
            clearSelection();
            PopupMenu popup = new PopupMenu(context, v);

            popup.inflate(R.menu.menu_detail_display_type);

            int displayType = PrefsHelper.getInt(context, "pref_display_type", 2);
            popup.getMenu().getItem(displayType + 1).setChecked(true);
            popup.show();

            // Each choice stores the new type, sends the reload broadcast so reloadReceiver
            // re-queries, and shows a toast; the check mark itself is rebuilt the next time the
            // menu opens.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        // main_bothtitle stores type 2, main_countrytitle type 1 and
                        // main_spanishtitle type 0, matching the query cases in onCreate and
                        // reloadList.
                        case R.id.main_bothtitle:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PrefsHelper.putInt(context, "pref_display_type", 2);
                            Intent intent = new Intent("RELOAD_LIST_REVIEW");
                            // add data
                            intent.putExtra("xxx", "XXX");

                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            Toast.makeText(context, getString(R.string.display_both), Toast.LENGTH_SHORT).show();

                            return true;

                        case R.id.main_countrytitle:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PrefsHelper.putInt(context, "pref_display_type", 1);
                            intent = new Intent("RELOAD_LIST_REVIEW");
                            // add data
                            intent.putExtra("xxx", "XXX");

                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            Toast.makeText(context, getString(R.string.display_native), Toast.LENGTH_SHORT).show();
                            return true;

                        case R.id.main_spanishtitle:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PrefsHelper.putInt(context, "pref_display_type", 0);
                            intent = new Intent("RELOAD_LIST_REVIEW");
                            // add data
                            intent.putExtra("xxx", "XXX");

                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            Toast.makeText(context, getString(R.string.display_foreign), Toast.LENGTH_SHORT).show();
                            return true;

                    }
                    // Ids that are not handled return false and change nothing.
                    return false;
                }
            });

        }
    }


    /**
     * The play item stops autoplay and opens the playlist menu; home and back close the screen.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        int id = item.getItemId();

        // Hides the ad view while the playlist menu is open; dismissListener shows it again unless
        // the app is ad-free.
        if (id == R.id.bottom_navigation_play) {
            View view = findViewById(R.id.adView);
            if (view != null) view.setVisibility(View.GONE);
            setPlaying(false);
            clearSelection();
            item.setIcon(R.drawable.selector_play);
            item.setTitle(getString(R.string.play));

            // Stops the current clip and clears every pending step of the chain, so nothing
            // continues behind the menu.
            AudioPlayer.getInstance().stop();
            if (handler != null) {
                handler.removeCallbacks(advanceRunnable);
                handler.removeCallbacks(selectRunnable);
                handler.removeCallbacks(scrollRunnable);
                handler.removeCallbacksAndMessages(null);
            }
            popupMenu = new PopupMenu(context, findViewById(R.id.bottom_navigation_play));

            popupMenu.inflate(R.menu.menu_playlist);

            // The menu items are addressed by position: 1 is the interval, 2 screen-on, 3 repeat
            // and 4 shuffle. Their check marks come from the freshly read preferences.
            repeat = PrefsHelper.getBoolean(context, "PREF_AUDIO_REPEAT", true);
            shuffle = PrefsHelper.getBoolean(context, "PREF_AUDIO_SHUTTLE", false);
            screenOn = PrefsHelper.getBoolean(context, "PREF_SCREEN_ON", true);

            if (screenOn) {
                popupMenu.getMenu().getItem(2).setChecked(true);
            } else {
                popupMenu.getMenu().getItem(2).setChecked(false);
            }

            if (isRepeat()) {
                popupMenu.getMenu().getItem(3).setChecked(true);
            } else {
                popupMenu.getMenu().getItem(3).setChecked(false);
            }

            if (isShuffle()) {
                popupMenu.getMenu().getItem(4).setChecked(true);
            } else {
                popupMenu.getMenu().getItem(4).setChecked(false);
            }

            int interval = PrefsHelper.getInt(context, "pref_play_audio_interval_time", 3);
            // Shows the stored interval in seconds, for example "…: 3 sec".
            popupMenu.getMenu().getItem(1).setTitle(getString(R.string.interval_time) + ": " + interval + " sec");

            popupMenu.show();

            popupMenu.setOnMenuItemClickListener(menuItemListener);
            popupMenu.setOnDismissListener(dismissListener);
        } else if (id == R.id.bottom_navigation_home || id == R.id.bottom_navigation_back) {
            if (id == R.id.bottom_navigation_back) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
            }
            finish();
        }
        // Returning true lets the bottom navigation treat the item as selected.
        return true;

    }

    public void setPlaying(boolean p) {
        playing = p;
    }

    /**
     * Picks the next row when playing. Shuffle wins over repeat; a random index is drawn each
     * time, and nextInt needs a list size above 0, which main_play guarantees by requiring at
     * least three rows.
     */
    Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked first, so an advance still queued after playback stops does
            // nothing.
            if (!isPlaying()) return;
            int listSize = listView.getAdapter().getCount();
            Random rand = new Random();
            int randomPosition = rand.nextInt(listSize);
            if (isShuffle()) {
                selectedPosition = randomPosition;
            } else if (isRepeat()) {
                if (listSize == (position + 1)) position = 0;
                else position++;
                selectedPosition = position;
            } else {
                // Without repeat, the step after the last row ends the playlist instead of
                // wrapping.
                if (listSize == (position + 1)) {
                    // End of the list without repeat: stop here and reset the play item
                    stopPlayback();
                    return;
                } else {
                    position++;
                    selectedPosition = position;
                }
            }
            // Selection runs as a separate posted step rather than inline.
            handler.post(selectRunnable);
        }
    };

    /**
     * Checks the chosen row and scrolls it into view. It then waits one second on the handler's
     * thread and posts scrollRunnable 100 ms later.
     */
    Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {

            listView.setItemChecked(selectedPosition, true);
            listView.setSelection(selectedPosition);
            listView.setSelected(true);

            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            handler.postDelayed(scrollRunnable, 100);
        }
    };

    /**
     * Shows the popup over the selected row and plays its clip. When playing, it passes
     * playbackCallback so that the clip's completion continues the chain.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // onScreen is worked out the same way as for a tap: the selected row is the last
                // visible row, or the second-to-last one with the last child reaching the list's
                // bottom.
                int lastPosition = selectedPosition;

                boolean onScreen = false;

                if (lastPosition == listView.getLastVisiblePosition()) {
                    onScreen = true;
                } else if (selectedPosition == listView.getLastVisiblePosition() - 1) {
                    View selectedChild = listView.getChildAt(listView.getChildCount() - 1);
                    if (selectedChild.getBottom() >= listView.getHeight()) {
                        onScreen = true;
                    }
                }

                // Places the shared cursor on the selected row for both the text and the audio
                // blob.
                adapter.getCursor().moveToPosition(selectedPosition);

                // Index of the child view for the selected row; one less unless the list end is fully shown
                int childIndex = (selectedPosition - listView.getFirstVisiblePosition()) - 1;

                if (listView != null && listView.getAdapter() != null) {
                    View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastChild != null) {
                        // When the list end is fully on screen, the child index is the row offset
                        // itself. Otherwise it is one less. For example, with the first visible
                        // row at 4 and row 7 selected, childIndex is 3, or 2 when the end is not
                        // fully shown. childIndex is kept at 0 or above.
                        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                            childIndex = (selectedPosition - listView.getFirstVisiblePosition());
                        } else {
                            childIndex = (selectedPosition - listView.getFirstVisiblePosition()) - 1;
                        }
                    }
                }
                // Keeps the child index at 0 or above so that getChildAt is never asked for a
                // negative index.
                if (childIndex < 0) {
                    childIndex = 0;
                }

                // Dismisses any earlier popup first, so only one popup is ever shown during
                // autoplay.
                if (tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
                // Chooses the es column or the language column from the same preference as the tap
                // path.
                if (!PrefsHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWES", true)) {

                    tipPopup.show(listView.getChildAt(childIndex), adapter.getCursor().getString(adapter.getCursor().getColumnIndex("es")).replace("\u00a0", " "), onScreen);

                } else {

                    tipPopup.show(listView.getChildAt(childIndex), adapter.getCursor().getString(adapter.getCursor().getColumnIndex(language)).replace("\u00a0", " "), onScreen);
                }

                // When audio is off, nothing is played and no callback is registered. If
                // PlayBuffer or playBytes throws before a callback is set up, nothing posts the
                // next advance either.
                if (audioEnabled) {
                    try {
                        MyJNIService.init();
                        byte[] audioData = MyJNIService.PlayBuffer(adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("data")));
                        if (isPlaying()) AudioPlayer.getInstance().playBytes(audioData, (Activity) context, playbackCallback);
                        else AudioPlayer.getInstance().playBytes(audioData, (Activity) context, null);

                    } catch (Error | Exception err) {
                        err.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Continues the chain: intervalMs after a clip ends (3000 ms by default), the next row is
     * picked. Nothing is posted once playing is false.
     */
    final PlaybackCallback playbackCallback = new PlaybackCallback() {

        @Override
        public void onComplete() {
            if (isPlaying()) handler.postDelayed(advanceRunnable, intervalMs);
        }
    };

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isShuffle() {
        return shuffle;
    }


    /**
     * Handles the playlist menu. The repeat, shuffle, screen-on and interval items return false
     * after acting; play breaks out and also returns false.
     */
    PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Flips the check mark, stores it under PREF_AUDIO_REPEAT, and copies the mark
                // into the repeat field read by advanceRunnable.
                case R.id.main_repeat:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PrefsHelper.putBoolean(context, "PREF_AUDIO_REPEAT", false);
                    } else {
                        item.setChecked(true);
                        PrefsHelper.putBoolean(context, "PREF_AUDIO_REPEAT", true);
                    }
                    repeat = item.isChecked();
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    return false;

                // Same pattern as repeat, but stored under PREF_AUDIO_SHUTTLE and copied into the
                // shuffle field.
                case R.id.main_shuttle:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PrefsHelper.putBoolean(context, "PREF_AUDIO_SHUTTLE", false);

                    } else {
                        item.setChecked(true);
                        PrefsHelper.putBoolean(context, "PREF_AUDIO_SHUTTLE", true);
                    }
                    shuffle = item.isChecked();

                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    return false;

                // Applies the keep-screen-on window flag at once, as well as storing the choice
                // for the next onCreate.
                case R.id.main_screenon:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PrefsHelper.putBoolean(context, "PREF_SCREEN_ON", false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        item.setChecked(true);
                        PrefsHelper.putBoolean(context, "PREF_SCREEN_ON", true);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    return false;

                // Autoplay needs at least three rows in the list; otherwise only a message is
                // shown.
                case R.id.main_play:
                    if (listView != null && listView.getCount() >= 3) {
                        AppUtils.showMessage(context, getString(R.string.play_title));
                        setPlaying(true);

                        // Audio is forced on because the next advance is posted only from
                        // playbackCallback, which is registered only when a clip plays.
                        audioEnabled = true;
                        audioButton.setImageResource(R.drawable.ic_audio_checked);
                        PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);

                        // Restarts at row 0 after clearing any pending steps; the first advance
                        // waits intervalMs.
                        position = -1;
                        if (handler != null) {
                            handler.removeCallbacks(advanceRunnable);
                            handler.removeCallbacks(selectRunnable);
                            handler.removeCallbacks(scrollRunnable);
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(advanceRunnable, intervalMs);
                        }

                        audioEnabled = true;
                        audioButton.setImageResource(R.drawable.ic_audio_checked);
                        PrefsHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);

                        // Bottom-navigation item 2 is the play item; it switches to the stop icon
                        // while playing, and stopPlayback switches it back.
                        MenuItem menuItem = bottomNav.getMenu().getItem(2);

                        menuItem.setIcon(R.drawable.selector_stop);
                        menuItem.setTitle(getString(R.string.home_title));

                    } else {
                        AppUtils.showMessage(context, getString(R.string.play_done_not_enough_titles));
                    }
                    break;

                // Opens the interval dialog, passing this item so that OK can rewrite its title.
                case R.id.main_interval:
                    showIntervalDialog(context, item);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    return false;
            }
            return false;
        }
    };

    /**
     * Shows the ad view again when the playlist menu closes, unless AppUtils reports the app as
     * ad-free.
     */
    PopupMenu.OnDismissListener dismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            View view = findViewById(R.id.adView);
            if (view != null) {
                if (!AppUtils.isAdFree(context)) view.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Can be called whether or not anything is playing. The clip already playing is not stopped
     * here; its completion finds playing false and posts nothing.
     */
    public void stopPlayback() {
        try {
            if (handler != null) {
                handler.removeCallbacks(advanceRunnable);
                handler.removeCallbacks(scrollRunnable);
                handler.removeCallbacks(selectRunnable);
                handler.removeCallbacksAndMessages(null);
                // Dismisses the popup only when a handler exists, which onCreate always sets.
                if (tipPopup != null) tipPopup.dismiss();
            }
            setPlaying(false);

            // Resets bottom-navigation item 2 to the play icon and title.
            if (bottomNav != null) {
                MenuItem menuItem = bottomNav.getMenu().getItem(2);
                menuItem.setIcon(R.drawable.selector_play);
                menuItem.setTitle(getString(R.string.play));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unchecks every row and requests a new layout, so the list redraws without a highlighted row.
     */
    void clearSelection() {
        try {
            if (listView != null) {
                listView.clearChoices();
                listView.setItemChecked(listView.getCheckedItemPosition(), false);
                listView.setSelected(false);
                listView.requestLayout();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAudioFocusChange(int focusState) {

        // The loss codes for audio focus are negative and the gain codes positive, so any loss
        // stops autoplay and clears the checked row.
        if (focusState <= 0) {
            // Focus lost: stop playback
            if (isPlaying()) stopPlayback();
            clearSelection();
        }
    }

    /**
     * Leaving the screen always stops autoplay, clears the checked row and removes the popup's
     * pending callbacks.
     */
    @Override
    protected void onPause() {
        super.onPause();

        stopPlayback();
        clearSelection();

        if (tipPopup != null) {
            tipPopup.removeCallbacks();
        }
    }

    /**
     * Rebuilds the same query as onCreate from the current display type and swaps it into the
     * adapter. It runs on every reload broadcast and repeats the onCreate switch case by case.
     */
    void reloadList() {
        try {

            db = PhraseDatabase.getInstance().getDatabase(context);

            String query = "";
            // The display type is read fresh from preferences, so a choice made in the
            // display-type menu takes effect here.
            int displaytype = PrefsHelper.getInt(context, "pref_display_type", 2);

            switch (displaytype) {
                case 0:
                    if (group >= 1) {
                        int idx = (group - 1) * 10;
                        query = "SELECT _id, es, " + language + ", flag , isremember,data FROM "
                                + "Spainphrases" + " where " + " (_id >= " + (idx + 1) + ") AND " + " (_id <= " + (idx + 10) + ") AND (isremember = 1) ORDER by _id ASC";
                    } else {
                        query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM "
                                + "Spainphrases" + " where flag = 1 " + " ORDER by _id ASC ";
                    }

                    titleText.setText(getString(R.string.empty_remembered));
                    break;

                case 1:
                    if (group >= 1) {
                        int idx = (group - 1) * 10;
                        query = "SELECT _id, es, " + language + ", flag , isremember,data FROM "
                                + "Spainphrases" + " where " + " (_id >= " + (idx + 1) + ") AND " + " (_id <= " + (idx + 10) + ") AND (isremember = 0) ORDER by _id ASC";
                    } else {
                        query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM "
                                + "Spainphrases" + " where flag = 1 " + " ORDER by _id ASC ";
                    }

                    titleText.setText(getString(R.string.empty_not_remembered));
                    break;

                case 2:
                    if (group >= 1) {
                        int idx = (group - 1) * 10;
                        query = "SELECT _id, es, " + language + ", flag , isremember,data FROM "
                                + "Spainphrases" + " where " + " (_id >= " + (idx + 1) + ") AND " + " (_id <= " + (idx + 10) + ") ORDER by _id ASC";
                    } else {
                        query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM "
                                + "Spainphrases" + " where flag = 1 " + "ORDER by _id ASC ";
                    }

                    titleText.setText(getString(R.string.both_title));
                    break;
            }

            // Any exception from the query or the swap is caught below, leaving the previous
            // cursor in place.
            Cursor cursor = db.rawQuery(query, null);

            if (cursor != null && adapter != null) {
                // changeCursor puts the new rows in the adapter, and notifyDataSetChanged redraws
                // the list, including the empty view when no rows match.
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
