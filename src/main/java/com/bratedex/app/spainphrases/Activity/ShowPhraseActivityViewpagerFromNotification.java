/*
 * Shows one phrase row, chosen by the VERB_ID extra, as a flashcard page in a ViewPager. The page
 * holds the Spanish text and its translation from the column named by the language preference,
 * plus controls to flag the phrase, mark it remembered, play its stored audio, and record and
 * replay the user's voice. onCreate sets the theme, language and row id, attaches an empty
 * PhraseAdapter and calls reloadCursor, which queries the row and swaps the cursor into the
 * adapter. The popup menu stores a display mode and broadcasts RELOAD_FLASH_CARD locally; the
 * receiver calls reloadCursor so every page is rebuilt in that mode.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.spainphrases.R;
import com.bratedex.app.spainphrases.Utils.MyJNIService;

import java.io.File;

import app.ads.BaseActivity;

import callback.PlaybackCallback;
import callback.RecordCallback;

import app.phrase.AppUtils;
import app.phrase.AudioPlayer;
import helper.PermissionHelper;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;
import app.phrase.VoiceRecorder;

/**
 * Implements View.OnClickListener only for the menu button; the close button and every page
 * control use their own anonymous listeners.
 */
public class ShowPhraseActivityViewpagerFromNotification extends BaseActivity implements View.OnClickListener {
    /**
     * Used as a column name both in the SQL select list and when the adapter reads the
     * translation, so it must be set before the first reloadCursor call.
     */
    String languageCode;
    Context context;
    ImageButton menuButton;
    ImageButton closeButton;
    ViewPager viewPager;
    PhraseAdapter adapter;
    Cursor cursor;
    /**
     * Page index saved before each reload and restored afterwards only when pageAction is 1, 3 or
     * 4.
     */
    int currentPosition = 0;
    /**
     * Only read in this class; while it keeps its initial 0, reloadCursor does not restore the
     * saved page.
     */
    int pageAction = 0;
    /**
     * Row _id taken from the launching intent's VERB_ID extra; stays 0 when the intent carries no
     * extras.
     */
    int verbId;
    int tempIndex = 0;

    /**
     * Catches the local RELOAD_FLASH_CARD broadcast sent from the popup menu and rebuilds the
     * pages; the reload does not depend on any extra in the intent.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String list = intent.getStringExtra("RELOAD_LIST_GROUP");
            reloadCursor();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be chosen before setContentView so the style applies to the inflated
        // layout; value 2 selects the dark style and layout, and any other value, including the
        // default 1, selects the light ones.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPref.getString("theme_preference_updated", "1");
        int layoutId;
        if (theme.equals("2")) {
            setTheme(R.style.AppThemeDark);
            layoutId = R.layout.activity_view_flashcard_dark;
        } else {
            setTheme(R.style.AppTheme);
            layoutId = R.layout.activity_view_flashcard;
        }
        setContentView(layoutId);

        ImageView imview1 = (ImageView) findViewById(R.id.backsplashimage);
        ImageView imview2 = (ImageView) findViewById(R.id.backsplashimage2);

        // Both splash images in the shared flashcard layout are hidden on this screen.
        imview1.setVisibility(View.GONE);
        imview2.setVisibility(View.GONE);

        // Kept as a field because the adapter and every listener inside it use it for preferences,
        // database access, inflation and casts to Activity.
        context = this;

        // Fills a 30-byte buffer with each index shifted left by itself and cast to byte, then
        // passes it to run2 and run1; any exception is printed and setup carries on.
        byte[] test = new byte[30];
        for (int i = 0; i < test.length; i++) {
            test[i] = (byte) (i << i);
        }
        try {
            MyJNIService.getInstance();
            byte[] b = MyJNIService.run2(test);
            String b2 = new String(b);

            MyJNIService.getInstance();
            byte[] b3 = MyJNIService.run1(test);
            String b4 = new String(b3);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing simply finishes the activity; onDestroy then unregisters the receiver and closes
        // the cursor.
        closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);

        loadBannerAd();

        // One try block covers the rest of setup, so a failure here leaves the activity open with
        // an empty or partly built pager.
        try {
            languageCode = sharedPref.getString("language_preference", "en");

            // The Spanish text always comes from the es column, so an es preference falls back to
            // en and the query never selects es as both sides.
            if (languageCode.toLowerCase().equals("es")) {
                languageCode = "en";
            }

            PhraseDatabase database = PhraseDatabase.getInstance();
            SQLiteDatabase db = database.getDatabase(context);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                verbId = bundle.getInt("VERB_ID");
            }

            TextView progress = (TextView) findViewById(R.id.progress);
            progress.setText(getString(R.string.flash_card));
            // The adapter starts with a null cursor, so getCount returns 0 and no page is built
            // until reloadCursor supplies one.
            adapter = new PhraseAdapter(this, null);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            viewPager.setAdapter(adapter);
            // Registered on the application-context manager before the first reload; onDestroy
            // unregisters it from the same manager.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
            reloadCursor();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the current cursor, which the adapter still references, after unregistering so no
        // late reload can install a new one.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        if (cursor != null) cursor.close();
    }

    /**
     * Synchronized on the activity so two calls never interleave the swap and close of cursors.
     * With languageCode en and verbId 12 the query is SELECT _id, es, en, flag, isremember,data
     * FROM Spainphrases where _id = 12, giving at most one page.
     */
    private synchronized void reloadCursor() {
        try {
            PhraseDatabase database = PhraseDatabase.getInstance();
            SQLiteDatabase db = database.getDatabase(context);

            String query = "SELECT _id, es, " + languageCode + ", flag, isremember,data FROM Spainphrases where _id = " + verbId;

            // Skipped on the first call, when no cursor exists yet, so currentPosition keeps its
            // initial 0.
            if (cursor != null) {
                currentPosition = viewPager.getCurrentItem();
            }

            // The replaced cursor is closed once the adapter holds the new one.
            Cursor oldCursor = cursor;
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            cursor.getCount();
            // swapCursor already notifies; because getItemPosition returns POSITION_NONE, each
            // notify makes the pager destroy and re-create every page.
            if (cursor != null && adapter != null) {
                adapter.swapCursor(cursor);
                adapter.notifyDataSetChanged();
            }
            if (oldCursor != null) oldCursor.close();

            // Runs after the new data is in place, since setting the page before the swap would
            // target the old page set.
            if (pageAction == 1 || pageAction == 3 || pageAction == 4) {
                viewPager.setCurrentItem(currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is built on every tap so the checked item and the language title reflect the
     * current preference and languageCode.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_button) {
            PopupMenu popup = new PopupMenu(context, view);
            popup.inflate(R.menu.settings_menu);
            int displaySelection = PrefsHelper.getInt(context, "pref_display_lang", 2);
            // Items are offset by one from the stored mode: the default 2 checks item 3, 0 checks
            // item 1 and 1 checks item 2, so item 0 is never checked here.
            popup.getMenu().getItem(displaySelection + 1).setChecked(true);
            popup.getMenu().getItem(1).setTitle(getString(R.string.prefposition_1));

            String[] stringLangs = getResources().getStringArray(R.array.language_names);
            // Finds the index of languageCode in language_names; the index is reused below to pick
            // the matching entry in display_language.
            int loc = 0;
            for (; loc < stringLangs.length; ++loc) {
                if (stringLangs[loc].equals(languageCode)) {
                    break;
                }
            }

            // No match leaves loc equal to the length, so it is pulled back to the last index;
            // with five names and no match loc becomes 4, keeping the lookup below in range when
            // display_language is at least as long.
            if (loc == stringLangs.length) {
                loc -= 1;
            }

            String[] stringArray = getResources().getStringArray(R.array.display_language);

            popup.getMenu().getItem(2).setTitle(stringArray[loc]);
            popup.getMenu().getItem(3).setTitle(getString(R.string.prefposition_3));

            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Every case flips the item's check, stores a display mode, shows a toast and
                    // broadcasts RELOAD_FLASH_CARD so open pages are rebuilt in the new mode.
                    switch (item.getItemId()) {
                        case R.id.pref_2:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);

                            // Mode 2 shows both texts with no toggle buttons.
                            PrefsHelper.putInt(context, "pref_display_lang", 2);
                            Toast.makeText(context, getString(R.string.prefposition_3), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("RELOAD_FLASH_CARD");
                            intent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            return true;

                        case R.id.pref_1:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);

                            // Mode 0 shows the Spanish text and hides the translation behind its
                            // toggle.
                            PrefsHelper.putInt(context, "pref_display_lang", 0);
                            Toast.makeText(context, getString(R.string.prefposition_1), Toast.LENGTH_SHORT).show();

                            Intent intent1 = new Intent("RELOAD_FLASH_CARD");
                            intent1.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                            return true;

                        case R.id.pref_3:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);

                            // Mode 1 hides the Spanish text behind its toggle.
                            PrefsHelper.putInt(context, "pref_display_lang", 1);
                            Toast.makeText(context, getString(R.string.prefdesc_3), Toast.LENGTH_SHORT).show();

                            Intent intent3 = new Intent("RELOAD_FLASH_CARD");
                            intent3.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent3);
                            return true;

                        default:
                            break;
                    }

                    // Any other item returns false, leaving it unhandled here.
                    return false;
                }
            });
        }
    }

    /**
     * Builds pages from whatever cursor swapCursor last received and never closes a cursor;
     * reloadCursor and onDestroy own that.
     */
    private class PhraseAdapter extends PagerAdapter {
        /**
         * Shadows the activity's cursor field, so inside the adapter cursor always means the one
         * passed to swapCursor.
         */
        private Cursor cursor;
        private LayoutInflater inflater;
        /**
         * isRecording and recordingId live on the adapter, not on a page, so a recording started
         * on one page is seen and stopped from any other.
         */
        boolean isRecording;
        int recordingId = 0;

        public PhraseAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        /**
         * Returning POSITION_NONE for every page forces a full rebuild on each
         * notifyDataSetChanged, which is how a new display mode reaches pages already on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;

        }

        @Override
        public int getCount() {
            // A null cursor counts as zero pages, covering the time before the first reload.
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself, so the view doubles as the
            // page key.
            return view == object;
        }

        // -1 before any toggle, -2 once collapsed again or when both languages are shown
        int expandedPosition = -1;

        /**
         * Builds one page from the cursor row at position: texts, flag and remember backgrounds,
         * visibility for the display mode, and listeners that each capture this page's views and
         * row id.
         */
        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            // The pager only asks for positions below getCount, so the divisor is nonzero; with a
            // single row, 0 % 1 gives 0.
            final int wrappedPosition = position % cursor.getCount();

            // Moves the shared cursor to this page's row; every cursor read below must happen
            // before another page moves it again.
            cursor.moveToPosition(position);

            LayoutInflater layoutInflater = LayoutInflater.from(context);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String theme = sharedPref.getString("theme_preference_updated", "1");
            int layoutId;
            if (theme.equals("2")) {
                layoutId = R.layout.viewpager_item_frontside_dark;
            } else {
                layoutId = R.layout.viewpager_item_frontside;
            }
            final ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(layoutId, group, false);
            final TextView esText = (TextView) viewGroup.findViewById(R.id.original_es);
            final TextView meaningText = (TextView) viewGroup.findViewById(R.id.meaning);
            final ImageView playImage = (ImageView) viewGroup.findViewById(R.id.pause_play_image);
            final ImageView recordImage = (ImageView) viewGroup.findViewById(R.id.record_image);
            final ImageView listenImage = (ImageView) viewGroup.findViewById(R.id.listen_image);
            final ImageView toggleMeaningImage = (ImageView) viewGroup.findViewById(R.id.toggle_english_image);
            final ImageView toggleSpanishImage = (ImageView) viewGroup.findViewById(R.id.toggle_spanish_image);
            View btnListenAudio = viewGroup.findViewById(R.id.listen_audio_image);
            View btnRecordAudio = viewGroup.findViewById(R.id.recording_audio_image);
            View btnListenRecording = viewGroup.findViewById(R.id.listen_recording_image);
            final ImageView flagImage = (ImageView) viewGroup.findViewById(R.id.flag_image);
            final ImageView rememberImage = (ImageView) viewGroup.findViewById(R.id.remember_image);
            final TextView statusText = (TextView) viewGroup.findViewById(R.id.status_text);

            statusText.setText("");

            // Non-breaking spaces are replaced with ordinary spaces so the text can wrap at them.
            esText.setText(cursor.getString(cursor.getColumnIndex("es")).replace("\u00a0", " "));
            meaningText.setText(cursor.getString(cursor.getColumnIndex(languageCode)).replace("\u00a0", " "));

            // Captured as a final local because the listeners run later, when the cursor may point
            // at another row.
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // Resets the play icon when the stored phrase audio finishes.
            PlaybackCallback playbackCallback = new PlaybackCallback() {
                @Override
                public void onComplete() {
                    playImage.setImageResource(R.drawable.play);
                }
            };

            // Switches the listen icon to stop_listening when playback of the user's recording
            // finishes.
            PlaybackCallback listenCallback = new PlaybackCallback() {
                @Override
                public void onComplete() {
                    listenImage.setImageResource(R.drawable.stop_listening);
                }
            };

            // A flag value of 1 shows the red background and anything else green; isremember 1
            // shows yellow, anything else the not-remembered image.
            final boolean flagged = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
            boolean remember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;

            flagImage.setImageResource(flagged ? R.drawable.back_red : R.drawable.back_green);
            rememberImage.setImageResource(remember ? R.drawable.back_yellow : R.drawable.verb_no_remember);

            // Mode 2, both languages, is the default when the preference was never stored.
            int displayLanguage = PrefsHelper.getInt(context, "pref_display_lang", 2);

            // Mode values other than 0, 1 and 2 match no case and leave the layout's own
            // visibility.
            switch (displayLanguage) {
                case 0:
                    toggleSpanishImage.setVisibility(View.GONE);
                    meaningText.setVisibility(View.GONE);
                    esText.setVisibility(View.VISIBLE);
                    toggleMeaningImage.setVisibility(View.VISIBLE);

                    // A page rebuilt at the position last expanded keeps its translation shown
                    // with the expanded icon, so a reload does not collapse it.
                    if (expandedPosition == wrappedPosition) {
                        toggleMeaningImage.setImageResource(R.drawable.view_expand_1);
                        toggleSpanishImage.setVisibility(View.GONE);
                        meaningText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    toggleSpanishImage.setVisibility(View.VISIBLE);
                    toggleMeaningImage.setVisibility(View.GONE);
                    esText.setVisibility(View.GONE);

                    // In mode 1 an expanded page shows both texts with the expanded icon on the
                    // Spanish toggle.
                    if (expandedPosition == wrappedPosition) {
                        toggleSpanishImage.setImageResource(R.drawable.view_expand_1);
                        meaningText.setVisibility(View.VISIBLE);
                        esText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    toggleMeaningImage.setVisibility(View.GONE);
                    toggleSpanishImage.setVisibility(View.GONE);
                    meaningText.setVisibility(View.VISIBLE);
                    esText.setVisibility(View.VISIBLE);

                    // Reset to -2 so that switching later to mode 0 or 1 starts with every page
                    // collapsed.
                    expandedPosition = -2;
                    break;
            }

            esText.setText(cursor.getString(cursor.getColumnIndex("es")).replace("\u00a0", " "));
            meaningText.setText(cursor.getString(cursor.getColumnIndex(languageCode)).replace("\u00a0", " "));
            // Toggles through expandedPosition, which is shared by all pages: expanding stores
            // this page's wrappedPosition, collapsing stores -2, so at most one position counts as
            // expanded.
            toggleMeaningImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expandedPosition == wrappedPosition) {
                        toggleMeaningImage.setImageResource(R.drawable.view_expand_2);
                        meaningText.setVisibility(View.GONE);
                        expandedPosition = -2;
                    } else {
                        expandedPosition = wrappedPosition;
                        toggleMeaningImage.setImageResource(R.drawable.view_expand_1);
                        meaningText.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Same toggle scheme as the translation button, but it shows or hides the Spanish text
            // in mode 1.
            toggleSpanishImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expandedPosition == wrappedPosition) {
                        toggleSpanishImage.setImageResource(R.drawable.view_expand_2);
                        esText.setVisibility(View.GONE);
                        expandedPosition = -2;
                    } else {
                        expandedPosition = wrappedPosition;
                        toggleSpanishImage.setImageResource(R.drawable.view_expand_1);
                        esText.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Reads isremember from the database at tap time instead of the value bound when the
            // page was built, so repeated taps keep flipping it; the icon changes first, then
            // setRemember writes the new value.
            rememberImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String query = "SELECT isremember FROM Spainphrases where _id = " + id;
                    PhraseDatabase database = PhraseDatabase.getInstance();
                    SQLiteDatabase db = database.getDatabase(context);
                    Cursor cursor = db.rawQuery(query, null);
                    // A value of 0 counts as not remembered, so the tap marks the phrase as
                    // remembered.
                    int remembered = 0;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        remembered = cursor.getInt(cursor.getColumnIndex("isremember"));
                    }
                    cursor.close();

                    if (remembered == 1) {
                        rememberImage.setImageResource(R.drawable.verb_no_remember);
                        database.setRemember(id, false);
                    } else {
                        rememberImage.setImageResource(R.drawable.back_yellow);
                        database.setRemember(id, true);
                    }
                }
            });

            // Works like the remember button: reads flag fresh, then a stored 1 turns the
            // background green and clears it, anything else turns it red and sets it.
            flagImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String query = "SELECT flag FROM Spainphrases where _id = " + id;

                    PhraseDatabase database = PhraseDatabase.getInstance();
                    SQLiteDatabase db = database.getDatabase(context);
                    Cursor cursor = db.rawQuery(query, null);
                    int isFlagged = 0;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        isFlagged = cursor.getInt(cursor.getColumnIndex("flag"));
                    }
                    cursor.close();

                    if (isFlagged == 1) {
                        flagImage.setImageResource(R.drawable.back_green);
                        database.setFlag(id, false);
                    } else {
                        flagImage.setImageResource(R.drawable.back_red);
                        database.setFlag(id, true);
                    }
                }
            });

            // While idle a tap starts recording this phrase; while recording it stops, and if the
            // recording belonged to another row it then starts one for this row. The two branches
            // differ only in the permission check done from Android M (API 23), when microphone
            // permission is granted at run time.
            btnRecordAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onFinish restores the record icon and clears isRecording; onTimeChanged
                    // shows the time string it receives in this page's status text.
                    RecordCallback recordCallback = new RecordCallback() {
                        @Override
                        public void onFinish() {
                            recordImage.setImageResource(R.drawable.record_audio);
                            isRecording = false;
                        }

                        @Override
                        public void onTimeChanged(String time) {
                            statusText.setText(time);
                        }
                    };

                    // The file name is derived from the Spanish text, and the listen button
                    // derives the same name from the same text to find it.
                    File file = new File(AppUtils.getRecordDirectory(context), AppUtils.getRecordingFileName(esText.getText().toString()));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (!isRecording) {
                            isRecording = true;
                            recordImage.setImageResource(R.drawable.stop_recording);
                            VoiceRecorder.getInstance().start(context, file, recordCallback);
                            recordingId = id;
                            return;
                        }
                        VoiceRecorder.getInstance().stop();
                        isRecording = false;
                        // tapping the phrase that is being recorded only stops it
                        if (recordingId == id) {
                            return;
                        }
                    } else {
                        // Without permission the tap does nothing and the recording state stays as
                        // it was.
                        if (!PermissionHelper.checkPermission(context)) {
                            return;
                        }
                        if (!isRecording) {
                            isRecording = true;
                            recordImage.setImageResource(R.drawable.stop_recording);
                            VoiceRecorder.getInstance().start(context, file, recordCallback);
                            recordingId = id;
                            return;
                        }
                        VoiceRecorder.getInstance().stop();
                        isRecording = false;
                        if (recordingId == id) {
                            return;
                        }
                    }

                    // Reached only after stopping a recording of a different row: recording row 5,
                    // a tap on row 7 stops it, sees 5 differs from 7 and starts recording row 7.
                    recordingId = id;
                    recordImage.setImageResource(R.drawable.stop_recording);
                    VoiceRecorder.getInstance().start(context, file, recordCallback);
                    isRecording = true;
                }
            });

            // Stops any active recording before looking for the file, then plays the recording of
            // this page's Spanish text.
            btnListenRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isRecording) {
                            VoiceRecorder.getInstance().stop();
                        }
                        File file = new File(AppUtils.getRecordDirectory(context), AppUtils.getRecordingFileName(esText.getText().toString()));

                        // A phrase with no recording file only gets a prompt to record first.
                        if (!file.exists()) {
                            AppUtils.showMessage(context, "Please record your voice!");
                        } else {
                            listenImage.setImageResource(R.drawable.listen_recording);
                            AppUtils.playRecording(esText.getText().toString(), listenCallback, (Activity) context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Loads the row's data blob, passes it through MyJNIService.PlayBuffer and plays the
            // returned bytes; the icon shows pause during playback and returns to play through
            // playbackCallback.
            btnListenAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        playImage.setImageResource(R.drawable.pause);
                        String query = "SELECT data FROM Spainphrases where _id = " + id;
                        PhraseDatabase database = PhraseDatabase.getInstance();
                        SQLiteDatabase db = database.getDatabase(context);
                        Cursor cursor = db.rawQuery(query, null);

                        if (cursor != null) {
                            cursor.moveToFirst();
                            byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                            byte[] audioData = MyJNIService.PlayBuffer(data);

                            AudioPlayer.getInstance().playBytes(audioData, (Activity) context, playbackCallback);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        playImage.setImageResource(R.drawable.play);
                        AppUtils.showMessage(context, "This phrase's audio cannot be played");
                    }
                }
            });

            // The page must be added to the container here; destroyItem removes the same view.
            group.addView(viewGroup);
            return viewGroup;
        }

        /**
         * Only removing the view is needed to undo instantiateItem, since each page owns its
         * listeners and views.
         */
        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            cursor.moveToPosition(position);
            group.removeView((View) object);
        }
    }
}
