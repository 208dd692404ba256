/*
 * Robolectric tests open SettingActivity through MainActivity's settings menu item, then read and
 * click preferences in the fragment tagged "my_preference_fragment". They check summaries for both
 * default and unlisted stored values, the record-time and consent dialogs, the choice lists, and
 * how the alarm switch, the frequency and the time picker schedule or cancel alarms. openFromMenu
 * must run first in each test, because pref, summary and alarms(activity) use the fields it sets.
 * Values stored before that call are read when the activity is created.
 */
package com.bratedex.app.spainphrases;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.SettingActivity;
import com.google.ads.consent.ConsentInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.phrase.PrefsHelper;

import static com.bratedex.app.spainphrases.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set by openFromMenu; main owns the alarm scheduled at startup.
     */
    private MainActivity main;
    private SettingActivity activity;
    private PreferenceFragmentCompat settings;

    @After
    public void tearDown() {
        // No controller is kept here, so only the database is closed.
        TestSupport.closeDatabase();
    }

    @Test
    public void settingsFromTheMenuShowStoredValuesAndStoreTheDialogs() {
        openFromMenu();
        // With nothing stored beforehand, each summary shows its first label.
        assertSummaries("English", "Light", "A random phrase", "Every day", "08:00 AM", "Personalized Ads");
        assertEquals("7 sec", summary("record_time"));
        assertTrue(((SwitchPreference) pref("isEnableAlarm")).isChecked());

        pref("record_time").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar_record_time)).setProgress(11);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(12, PrefsHelper.getInt(context(), "pref_maxrecord_timeES", 7));
        assertEquals("12 seconds", summary("record_time"));

        // The reset count is taken before and after, so the consent confirm must reset exactly
        // once and close its dialog.
        int resets = ConsentInformation.getInstance(context()).getResetCount();
        pref("consent_setting").performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(resets + 1, ConsentInformation.getInstance(context()).getResetCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unknownStoredValuesShowTheLastLabel() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("language_preference", "de").putString("theme_preference_updated", "9")
                .putString("notification_preference_updated", "0")
                .putString("notification_preference_updated_frequency", "5").commit();
        // The stored time has an unpadded minute; it is shown as "02:05 PM", in 12-hour form with
        // the minute padded.
        PrefsHelper.putString(context(), "pref_alarm_timeES", "14:5");
        // The EU flag makes the consent summary read Non-Personalized.
        PrefsHelper.putBoolean(context(), "PREF_CONSENT_IS_EU", true);
        openFromMenu();
        assertSummaries("French", "Dark", "A random bookmarked phrase", "Four times a day", "02:05 PM", "Non-Personalized Ads");

        // A change to a value the list does not hold is clamped the same way.
        ((ListPreference) pref("notification_preference_updated")).setValue("1");
        ((ListPreference) pref("notification_preference_updated")).setValue("7");
        assertEquals("A random bookmarked phrase", summary("notification_preference_updated"));
    }

    @Test
    public void listRowsOpenTheirChoicesAndAFrequencyReschedules() {
        openFromMenu();
        // A language or theme choice ends the process (System.exit): only their lists are read.
        assertEquals(Arrays.asList("English", "French"), openChoices("language_preference"));
        close();
        assertEquals(Arrays.asList("Light", "Dark"), openChoices("theme_preference_updated"));
        close();
        // The notification-type list holds two labels.
        assertEquals(2, openChoices("notification_preference_updated").size());
        close();

        // Read from the settings activity's AlarmManager, since that context does the
        // rescheduling.
        ShadowAlarmManager alarms = alarms(activity);
        // "Four times a day" is stored as 360 minutes (1440 / 4) and scheduled with a 6-hour
        // repeat, 360 × 60000 ms.
        pick("notification_preference_updated_frequency", "Four times a day");
        assertEquals("360", PreferenceManager.getDefaultSharedPreferences(context())
                .getString("notification_preference_updated_frequency", null));
        assertEquals("Four times a day", summary("notification_preference_updated_frequency"));
        assertEquals(360 * 60000L, alarms.getNextScheduledAlarm().interval);
        // getNextScheduledAlarm removed the alarm it returned, so an empty peek shows that only
        // one was scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmSwitchCancelsAndSchedulesAndFrequencyFollowsIt() {
        openFromMenu();
        // MainActivity scheduled one alarm at startup in its own manager, and the switch clears it
        // there.
        assertEquals(1, alarms(main).getScheduledAlarms().size());

        pref("isEnableAlarm").performClick();
        assertFalse(PrefsHelper.getBoolean(context(), "pref_enable_alrarmES", true));
        assertTrue(alarms(main).getScheduledAlarms().isEmpty());
        ShadowAlarmManager alarms = alarms(activity);
        // While the alarm is off, a new frequency schedules nothing.
        pick("notification_preference_updated_frequency", "Twice a day");
        assertEquals("Twice a day", summary("notification_preference_updated_frequency"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        pref("isEnableAlarm").performClick();
        assertTrue(PrefsHelper.getBoolean(context(), "pref_enable_alrarmES", false));
        // Turning the switch back on schedules with the frequency chosen while it was off: twice a
        // day is 720 minutes, 12 hours.
        assertEquals(720 * 60000L, alarms.getNextScheduledAlarm().interval);
    }

    @Test
    public void timePickerStoresUnpaddedTimeAndReschedules() {
        openFromMenu();
        ShadowAlarmManager alarms = alarms(activity);
        pref("TimeAlarmSetting").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 7:05 stores "7:5" unpadded, shows "07:05 AM", and schedules one alarm whose
        // local trigger time is 7:05.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("7:5", PrefsHelper.getString(context(), "pref_alarm_timeES", null));
        assertEquals("07:05 AM", summary("TimeAlarmSetting"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, trigger.get(Calendar.MINUTE));

        // Reopened, the picker starts at the stored time; with the alarm off nothing is scheduled.
        pref("isEnableAlarm").performClick();
        pref("TimeAlarmSetting").performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, shadowOf(picker).getHourOfDay());
        assertEquals(5, shadowOf(picker).getMinute());
        // 13:00 is shown as "01:00 PM", and nothing is scheduled because the switch is off.
        picker.updateTime(13, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("01:00 PM", summary("TimeAlarmSetting"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private void openFromMenu() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu click starts SettingActivity by intent, which is then built with that same
        // intent.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Lets the fragment transaction run so findFragmentByTag can find the preference fragment.
        shadowOf(Looper.getMainLooper()).idle();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
    }

    /**
     * Robolectric keeps one AlarmManager per context (a device has one): an alarm is in the one of
     * the context that scheduled it, which cancelAlarm also uses.
     */
    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Taps a list row as the user does; its choice dialog opens. Gives the labels it lists.
     */
    private List<String> openChoices(String key) {
        pref(key).performClick();
        // Idles so the choice dialog is showing before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return labels;
    }

    private static void close() {
        // Dismisses the dialog so that the next openChoices reads its own dialog.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a list row, then the entry with this label in the dialog it opens.
     */
    private void pick(String key, String label) {
        int position = openChoices(key).indexOf(label);
        // The shadow click picks the entry by position, as a tap in the dialog would.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference pref(String key) {
        return settings.findPreference(key);
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into "null", so the assertion fails on a mismatch
        // instead of throwing an exception.
        return String.valueOf(pref(key).getSummary());
    }

    private void assertSummaries(String language, String theme, String type, String frequency, String time, String consent) {
        assertEquals(language, summary("language_preference"));
        assertEquals(theme, summary("theme_preference_updated"));
        assertEquals(type, summary("notification_preference_updated"));
        assertEquals(frequency, summary("notification_preference_updated_frequency"));
        assertEquals(time, summary("TimeAlarmSetting"));
        assertEquals(consent, summary("consent_setting"));
    }
}
