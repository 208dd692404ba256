/*
 * Builds the app's settings screen. The activity wraps its context with LocaleHelper and hosts a
 * preference fragment, and it swaps in a new fragment whenever a nested screen is opened. The
 * fragment loads the preference XML and derives each list summary by matching the stored value
 * against resource arrays. A listener on the default shared preferences reacts to edits: it
 * restarts the app for language or theme, refreshes summaries, and cancels or schedules the
 * MainActivity alarm. Shared state lives in statics: appContext is set in the activity's onCreate,
 * which must run before the fragment's onCreate reads it, and alarmEnabled is shared by the
 * listeners.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.ads.consent.ConsentInformation;
import com.bratedex.app.spainphrases.R;

import app.phrase.LocaleHelper;
import app.phrase.PrefsHelper;

/**
 * Also serves as the callback the preference library calls when the user taps a nested
 * PreferenceScreen.
 */
public class SettingActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    ImageButton backButton;
    /**
     * Opens the tapped nested screen as a new SettingsFragment rooted at that screen's key, which
     * the fragment reads at the end of its onCreate. Returning true tells the library that the
     * activity handled the navigation.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Instantiate the new Fragment
        final Fragment f = new SettingsFragment();
        // The new fragment shows the tapped screen, named by its key, instead of the root.
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        f.setArguments(args);
        // Replace the existing Fragment with the new Fragment
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.settings, f);
        // The back stack entry makes Back pop to the parent screen instead of closing the
        // activity.
        fm.addToBackStack(null);
        fm.commit();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup of this activity goes through the context returned here, so the
        // wrapping must happen before onCreate inflates anything.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Shared between the activity and fragment instances. The fragment's onCreate loads it from
     * storage, the switch toggles it, and the frequency and time listeners check it before
     * touching the alarm.
     */
    static boolean alarmEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must be set before the fragment is created, because the fragment's onCreate and its
        // listeners read appContext. The commit below is asynchronous, so the fragment runs after
        // this line.
        appContext = this;
        TextView headerTextview=(TextView)findViewById(R.id.text_title_toolbar);
        headerTextview.setText(getString(R.string.prop_settings));
        backButton=(ImageButton)findViewById(R.id.back_layout);
        ImageButton search=(ImageButton)findViewById(R.id.btn_toolbar_search);
        // The shared toolbar layout has a search button that this screen hides.
        search.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // If this is a new activity (not one recreated after a config. change)...
        if (savedInstanceState == null) {
            // ...create and install the fragment
            Fragment f = getSupportFragmentManager()
                    .findFragmentByTag("my_preference_fragment");

            if (f == null) {
                f = new SettingsFragment();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag is what the lookup above searches for.
            transaction.replace(R.id.settings, f, "my_preference_fragment");

            transaction.commit();
        }
    }

    /**
     * Note that onCreatePreferences is empty: all setup happens in onCreate, after
     * addPreferencesFromResource has filled the root screen.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Static, so every fragment instance shares the separate "pref_englishphraseES" file,
         * where the record-time dialog reads and writes its value.
         */
        static SharedPreferences phrasePrefs;

        /**
         * The file the ListPreference and SwitchPreference values are written to; the change
         * listener is registered on it.
         */
        SharedPreferences defaultPrefs;
        ListPreference themePreference;
        String[] languageValues;
        String[] frequencyValues, frequencyLabels;
        ListPreference frequencyPreference;
        String selectedFrequency = "1";
        private Preference recordTimePreference, alarmTimePreference, consentPreference;
        TimePickerDialog timePickerDialog;
        /**
         * Placeholders until onCreate parses the stored alarm time.
         */
        int alarmHour = 7, alarmMinute = 0;
        ListPreference notificationPreference;
        String notificationValues[], notificationLabels[];


        /**
         * Reused by both the consent and record-time dialogs; each button listener dismisses
         * whichever dialog was built last.
         */
        private AlertDialog dialog;
        private SeekBar recordSeekBar;
        private TextView recordTimeText;
        private Button confirmButton;
        private Button cancelButton;

        /**
         * Set in onCreate and used to build dialogs and read PrefsHelper values.
         */
        private Activity hostActivity;

        /**
         * Asks the user to reset ad consent. Confirm calls reset on the consent information for
         * the application context; both buttons then only dismiss.
         */
        private void showConsentDialog() {
            View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.sel_dialog_consent_resume, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setView(dialogView);
            builder.setCancelable(true);

            confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
            cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

            dialog = builder.create();

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsentInformation.getInstance(getActivity().getApplicationContext()).reset();

                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    } catch (Exception over){

                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception over){

                    }
                }
            });

            // Showing a dialog on an activity that is finishing can throw, so the dialog is only
            // shown while the host is still live.
            if (!hostActivity.isFinishing()) {
                dialog.show();
            }
        }

        /**
         * Kept in a field because SharedPreferences holds its change listeners only weakly; an
         * anonymous listener with no other reference could be collected.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Null when the changed key has no preference on the current screen. Null fails
                // both instanceof checks, so such changes are ignored.
                Preference connectionPref = findPreference(key);
                // Set summary to be the user-description for the selected value
                if (connectionPref instanceof ListPreference) {

                    // Language and theme changes show the raw stored value as the summary, then
                    // restart the app so the new locale or theme is applied from scratch.
                    if(key.equals("language_preference") || key.equals("theme_preference_updated") ) {
                        ListPreference listPreference = (ListPreference) connectionPref;
                        defaultPrefs.edit().putString(key, key);
                        defaultPrefs.edit().commit();
                        connectionPref.setSummary(listPreference.getValue());
                        restartApp();
                    } else if (key.equals("notification_preference_updated_frequency")) {

                        ListPreference listPreference = (ListPreference) connectionPref;
                        selectedFrequency = listPreference.getValue();

                        // Counts the entries before the first match to get an index into the
                        // labels. For values {"1","2","3"}, a value of "2" gives 1, while an
                        // unknown "9" runs to 3 and is clamped to 2, the last label. With an empty
                        // array the index becomes -1, and the catch below absorbs the out-of-range
                        // error.
                        int found = 0;
                        for (int freq = 0; freq < frequencyValues.length; freq++) {
                            if (frequencyValues[freq].equals(listPreference.getValue())) {
                                break;
                            }
                            found = found + 1;
                        }

                        if (found == frequencyValues.length) {
                            found = found - 1;
                        }

                        try {
                            connectionPref.setSummary(frequencyLabels[found]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The alarm is cancelled and then scheduled again, in that order, only
                        // while it is enabled; when it is off, the new frequency is just stored.
                        if (alarmEnabled) {
                            //Cancel previous one
                            MainActivity.cancelAlarm();
                            //start now
                            MainActivity.scheduleAlarm(appContext);
                        }
                    } else if (key.equals("notification_preference_updated")) {

                        ListPreference listPreference = (ListPreference) connectionPref;

                        // Same match-and-clamp lookup as for the frequency, run over the
                        // notification arrays.
                        int found = 0;
                        for(int r=0;r<notificationValues.length;r++) {

                            if(notificationValues[r].equals(listPreference.getValue())) {
                                break;
                            }
                            found = found + 1;
                        }

                        if(found == notificationValues.length) {
                            found = found-1;
                        }

                        try {
                            connectionPref.setSummary(notificationLabels[found]);
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (connectionPref instanceof SwitchPreference) {

                    // Any switch preference whose value changes lands here, and its checked state
                    // alone decides whether the alarm is started or stopped.
                    boolean isEnable = ((SwitchPreference) connectionPref).isChecked();
                    if (isEnable) {
                        // On enable, the flag is stored before scheduling; on disable, the alarm
                        // is cancelled before the flag is cleared and stored.
                        alarmEnabled = true;
                        //Start
                        PrefsHelper.putBoolean(appContext, "pref_enable_alrarmES", alarmEnabled);
                        MainActivity.scheduleAlarm(appContext);
                    } else {
                        //Stop
                        MainActivity.cancelAlarm();
                        alarmEnabled = false;
                        PrefsHelper.putBoolean(appContext, "pref_enable_alrarmES", alarmEnabled);
                    }
                    PrefsHelper.putBoolean(appContext, "pref_enable_alrarmES", alarmEnabled);
                }
            }
        };

        /**
         * Re-applies the stored language ("en" if none), starts the app's launch activity with
         * CLEAR_TOP, then ends the process so everything is rebuilt. If there is no launch intent,
         * i is null; the resulting exception is printed and the app keeps running without a
         * restart.
         */
        private void restartApp() {
            try {
                String lang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("language_preference", "en"); //"en" when no value is stored
                LocaleHelper.setLocale(getActivity(), lang);
                AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                Intent i = getActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Lets the user pick a maximum recording length with a seek bar whose progress is the
         * number of seconds minus one. Progress 0 means 1 second, and the stored default of 7
         * starts the bar at 6.
         */
        private void showRecordTimeDialog() {
            View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_sel_record_time, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setView(dialogView);
            builder.setCancelable(true);

            recordTimeText=(TextView)dialogView.findViewById(R.id.text_record_time);
            recordSeekBar = (SeekBar) dialogView.findViewById(R.id.seekbar_record_time);
            confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
            cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

            if (!hostActivity.isFinishing()) {

                dialog = builder.create();
                // Read from phrasePrefs; 7 seconds when nothing has been saved yet.
                int savedTime=phrasePrefs.getInt("pref_maxrecord_timeES", 7);
                recordTimeText.setText(savedTime+" "+appContext.getString(R.string.sec));
                recordSeekBar.setProgress(savedTime-1);

                recordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Converts progress back to seconds, so progress 4 shows "5".
                        int time = progress + 1;
                        recordTimeText.setText(time+" "+appContext.getString(R.string.sec));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Progress 9 stores 10. apply writes in the background, and the summary is
                        // updated right away without waiting for it.
                        int recordTime = recordSeekBar.getProgress()+1;
                        SharedPreferences.Editor editor = phrasePrefs.edit();
                        editor.putInt("pref_maxrecord_timeES", recordTime);
                        editor.apply();
                        try{
                            dialog.dismiss();
                        }catch (Exception over){

                        }
                        setPreferenceSummary("record_time", recordTime+" seconds");
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            dialog.dismiss();
                        }catch (Exception over){

                        }
                    }
                });

                dialog.show();
            }
        }


        /**
         * Receives the time picked in the alarm dialog, stores it, refreshes the summary, and
         * reschedules the alarm if it is on.
         */
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Stored without zero padding, so 7:05 is saved as "7:5". The readers split on ':'
                // and use parseInt, which accepts either form.
                PrefsHelper.putString(hostActivity, "pref_alarm_timeES", hour + ":" + minute);
                // Hours 0 through 11 get "AM" and 12 through 23 get "PM". The hour is printed in
                // 12-hour form, for example 14:05 becomes "02:05 PM" and 0:30 "12:30 AM".
                if (hour >= 0 && hour < 12) {
                    setPreferenceSummary("TimeAlarmSetting", String.format("%02d", (hour + 11) % 12 + 1) + ":" + String.format("%02d", minute) + " AM");
                } else {
                    setPreferenceSummary("TimeAlarmSetting", String.format("%02d", (hour + 11) % 12 + 1) + ":" + String.format("%02d", minute) + " PM");
                }

                // Only schedules; unlike the frequency change, it does not cancel first.
                if (alarmEnabled) {
                    MainActivity.scheduleAlarm(appContext);
                }
            }
        };

        /**
         * Quietly does nothing when the key is not on the current screen.
         */
        private void setPreferenceSummary(String preferenceKey, String summary) {
            Preference preference = findPreference(preferenceKey);
            if (preference != null) {
                preference.setSummary(summary);
            }
        }

        /**
         * Opens a time picker preset to the stored time ("08:00" if none), in 24-hour mode when
         * the device uses it. A malformed stored value makes parsing throw; the catch prints it
         * and no dialog appears.
         */
        Preference.OnPreferenceClickListener alarmClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {

                    String[] timeParts = PrefsHelper.getString(hostActivity, "pref_alarm_timeES", "08:00").split(":");
                    int hour = Integer.parseInt(timeParts[0]);
                    int minute = Integer.parseInt(timeParts[1]);
                    timePickerDialog = new TimePickerDialog(hostActivity, timeSetListener, hour, minute, DateFormat.is24HourFormat(hostActivity));

                    if (timePickerDialog != null && !hostActivity.isFinishing())
                        timePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the preference go on with its normal click handling after
                // the dialog is opened.
                return false;
            }
        };

        /**
         * Left empty: the preferences are added in onCreate, and the nested root is applied at its
         * end.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Must come before every findPreference call below, which would otherwise return null.
            addPreferencesFromResource(R.xml.preferences);
            frequencyValues = getResources().getStringArray(R.array.update_frequency_values);
            frequencyLabels = getResources().getStringArray(R.array.update_frequency_entries);
            notificationValues = getResources().getStringArray(R.array.notification_frequency_values);
            notificationLabels = getResources().getStringArray(R.array.notification_frequency_entries);
            defaultPrefs = getPreferenceManager().getSharedPreferences();
            hostActivity=getActivity();
            // Reassigned each time a fragment is created; because it is static, all instances
            // share the newest reference.
            phrasePrefs = hostActivity.getSharedPreferences("pref_englishphraseES", Context.MODE_PRIVATE);

            ListPreference listPreference = (ListPreference) findPreference("language_preference");
            // "en" when no language is stored. Its index in language_values selects the label in
            // language_entries, clamped to the last entry when there is no match.
            String choice = defaultPrefs.getString("language_preference", "en");
            int languageIndex = 0;
            languageValues = getResources().getStringArray(R.array.language_values);
            for (int lang = 0; lang < languageValues.length; lang++) {
                if (languageValues[lang].equals(choice)) {
                    break;
                }
                languageIndex = languageIndex + 1;
            }

            if (languageIndex == languageValues.length) {
                languageIndex = languageIndex - 1;
            }

            try {
                listPreference.setSummary(getResources().getStringArray(R.array.language_entries)[languageIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            themePreference = (ListPreference) findPreference("theme_preference_updated");
            // Same lookup for the theme, with "1" as the default stored value.
            String theme = defaultPrefs.getString("theme_preference_updated", "1");
            int themeIndex = 0;
            String[] themeValues = getResources().getStringArray(R.array.theme_values);

            for (int lang = 0; lang < themeValues.length; lang++) {
                if (themeValues[lang].equals(theme)) {
                    break;
                }
                themeIndex = themeIndex + 1;
            }

            if (themeIndex == themeValues.length) {
                themeIndex = themeIndex - 1;
            }

            try {
                themePreference.setSummary(getResources().getStringArray(R.array.theme_entries)[themeIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }


            notificationPreference = (ListPreference) findPreference("notification_preference_updated");
            // Defaults to "1". The while loop is the same match-and-clamp search used by the
            // change listener.
            String chosenValue = defaultPrefs.getString("notification_preference_updated", "1");
            int i=0;
            while(i<notificationValues.length) {

                if(notificationValues[i].equals(chosenValue)) {
                    break;
                }
                i = i+1;
            }

            if(i == notificationValues.length) {
                i = i-1;
            }

            try {
                notificationPreference.setSummary(notificationLabels[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }


            frequencyPreference = (ListPreference) findPreference("notification_preference_updated_frequency");
            // Also primes selectedFrequency, which the change listener overwrites on each new
            // choice.
            selectedFrequency = defaultPrefs.getString("notification_preference_updated_frequency", "1");

            int frequencyIndex = 0;
            for (int freq = 0; freq < frequencyValues.length; freq++) {
                if (frequencyValues[freq].equals(selectedFrequency)) {
                    break;
                }
                frequencyIndex = frequencyIndex + 1;
            }

            if (frequencyIndex == frequencyValues.length) {
                frequencyIndex = frequencyIndex - 1;
            }

            try {
                frequencyPreference.setSummary(frequencyLabels[frequencyIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            recordTimePreference=findPreference("record_time");
            alarmTimePreference = findPreference("TimeAlarmSetting");
            SwitchPreference alarmStartPref = (SwitchPreference) findPreference("isEnableAlarm");
            alarmStartPref.isChecked();
            // true when no value is stored. setChecked writes to defaultPrefs, but the change
            // listener is only registered further down, so this sync schedules nothing.
            alarmEnabled = PrefsHelper.getBoolean(hostActivity, "pref_enable_alrarmES", true);
            alarmStartPref.setChecked(alarmEnabled);
            setPreferenceSummary("record_time", PrefsHelper.getInt(hostActivity, "pref_maxrecord_timeES", 7)+" "+appContext.getString(R.string.sec));
            // The default "08:00" gives hour 8 and minute 0, which the AM branch prints as "08:00
            // AM".
            String[] timeParts = PrefsHelper.getString(hostActivity, "pref_alarm_timeES","08:00").split(":");
            alarmHour = Integer.parseInt(timeParts[0]);
            alarmMinute = Integer.parseInt(timeParts[1]);
            if (alarmHour >= 0 && alarmHour < 12) {
                setPreferenceSummary("TimeAlarmSetting", String.format("%02d", (alarmHour + 11) % 12 + 1) + ":" + String.format("%02d", alarmMinute) + " AM");
            } else {
                setPreferenceSummary("TimeAlarmSetting", String.format("%02d", (alarmHour + 11) % 12 + 1) + ":" + String.format("%02d", alarmMinute) + " PM");
            }

            recordTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showRecordTimeDialog();
                    return false;
                }
            });

            consentPreference = findPreference("consent_setting");
            consentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showConsentDialog();
                    return false;
                }
            });

            // The stored EU flag (false by default) decides which ad mode label the consent row
            // shows.
            boolean isEUUser = PrefsHelper.getBoolean(hostActivity, "PREF_CONSENT_IS_EU", false);
            if (isEUUser) {
                setPreferenceSummary("consent_setting", "Non-Personalized Ads");
            } else {
                setPreferenceSummary("consent_setting", "Personalized Ads");
            }

            alarmTimePreference.setOnPreferenceClickListener(alarmClickListener);
            // Registered only after all setup writes so that they raise no callbacks. It is paired
            // with the unregister in onDestroy.
            defaultPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
            // A nested screen opened through onPreferenceStartScreen is shown once the whole file
            // is set up.
            String rootKey = getArguments() == null ? null : getArguments().getString(ARG_PREFERENCE_ROOT);
            // Set on the arguments only by onPreferenceStartScreen; the root fragment has none and
            // keeps the full screen.
            if (rootKey != null) {
                setPreferenceScreen((PreferenceScreen) findPreference(rootKey));
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removes the listener registered in onCreate, so a destroyed fragment no longer
            // reacts to preference edits.
            defaultPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }

    }

    /**
     * Null until the activity's onCreate runs. The fragment uses it for string lookups,
     * PrefsHelper writes and MainActivity.scheduleAlarm.
     */
    static Context appContext;

}
