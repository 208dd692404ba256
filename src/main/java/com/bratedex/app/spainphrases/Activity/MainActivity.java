/*
 * onCreate first copies the bundled database into the app folder, then builds the bottom
 * navigation, shows the grammar tab, calls the banner, keyboard and AdManager preload setup, and
 * schedules the daily alarm unless it is disabled. Tabs swap fragments in one container through
 * showFragment, while options-menu items start separate activities. scheduleAlarm and cancelAlarm
 * are static and share two static fields, so a cancel only reaches an alarm whose PendingIntent
 * was built by scheduleAlarm earlier in the same process.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.spainphrases.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import app.ads.BaseThemedActivity;
import app.fragment.GrammarFragment;
import app.fragment.PracticeFragment;
import app.fragment.ReviewFragment;
import app.notification.AlarmReceiver;
import app.phrase.AdManager;
import app.phrase.AppUtils;
import app.phrase.PrefsHelper;

/**
 * The start screen: Grammar, Practice and Review tabs over one fragment container. On first run it
 * copies the phrase database out of the assets, before any fragment opens it.
 */
public class MainActivity extends BaseThemedActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept from the last scheduleAlarm so that cancelAlarm can cancel the same alarm.
     */
    static Context alarmContext;
    /**
     * Null until scheduleAlarm first runs; cancelAlarm checks it before touching alarmContext.
     */
    static PendingIntent alarmIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy runs synchronously on the main thread, so a first launch waits for the whole
        // asset to be written.
        copyDatabase();
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.nav_view);
        // The activity is its own listener; onNavigationItemSelected below decides which fragment
        // a tab shows.
        navView.setOnNavigationItemSelectedListener(this);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(GrammarFragment.newInstance());
        }

        updateBannerAd();
        setupKeyboardListener();
        AdManager.getInstance().preload(this);
        // Runs on every create, so each launch schedules again from the stored time and frequency.
        if (PrefsHelper.getBoolean(this, "pref_enable_alrarmES", true)) {
            scheduleAlarm(this);
        }
    }

    /**
     * Copies the asset when the copy flag is unset or the file is missing; the flag is set only
     * after a complete copy.
     */
    private void copyDatabase() {
        // The target keeps the asset's own name inside getAppDir.
        File dbFile = new File(AppUtils.getAppDir(this), "spainphrases_v1");
        // Both conditions must hold to skip, so a deleted database file is copied again even when
        // the flag is already set.
        if (PrefsHelper.getBoolean(this, "pref_finish_copy_db_new_andoid_8_20171023ES", false) && dbFile.exists()) {
            return;
        }
        // try-with-resources closes both streams even when a read or write fails; FileOutputStream
        // truncates any existing file first.
        try (InputStream in = getAssets().open("spainphrases_v1");
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of asset, and only the bytes actually read are written, so
            // the last, shorter chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returning before the flag is set leaves it unset, so the next onCreate copies the
            // asset again.
            return;
        }
        PrefsHelper.putBoolean(this, "pref_finish_copy_db_new_andoid_8_20171023ES", true);
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds, so only one tab's fragment exists
        // at a time; commit applies it asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tapped item as selected; an unknown id falls through to false
        // and the selection stays as it was.
        switch (item.getItemId()) {
            case R.id.navigation_grammar:
                showFragment(GrammarFragment.newInstance());
                return true;
            case R.id.navigation_practice:
                showFragment(PracticeFragment.newInstance());
                return true;
            case R.id.navigation_review:
                showFragment(ReviewFragment.newInstance());
                return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bookmarks:
                startActivity(new Intent(this, YourBookmarkActivity.class));
                return true;
            case R.id.menu_records:
                startActivity(new Intent(this, YourRecordFilesActivity.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.menu_info:
                startActivity(new Intent(this, InfoActivity.class));
                return true;
            case R.id.menu_more_apps:
                startActivity(new Intent(this, AdsLearnEnglishActivity.class));
                return true;
            default:
                // Ids not handled here, such as the home button, go to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Repeats the daily phrase alarm from the next "pref_alarm_timeES" ("H:M", default 8:00), every
     * "notification_preference_updated_frequency" minutes (default 1440, once a day). The same
     * PendingIntent replaces an earlier schedule.
     */
    public static void scheduleAlarm(Context context) {
        // Expects "H:M": "8:00" splits into "8" and "00". A value without a colon leaves time[1]
        // missing and throws.
        String[] time = PrefsHelper.getString(context, "pref_alarm_timeES", "8:00").split(":");
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        next.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        // Zeroing seconds and milliseconds makes the alarm fire exactly on the minute and the
        // comparison below exact.
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time already passed today fires tomorrow.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The frequency is stored as a string and parsed as minutes: the default 1440 gives 1440 ×
        // 60000 = 86,400,000 ms, one day.
        long minutes = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("notification_preference_updated_frequency", "1440"));

        // Saved because cancelAlarm takes no context and must reach the same AlarmManager.
        alarmContext = context;
        // Request code 0 and the same receiver intent give the same PendingIntent every time,
        // which FLAG_UPDATE_CURRENT reuses. Recent Android releases require an explicit mutability
        // flag such as FLAG_IMMUTABLE.
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device. The system may deliver repeating
        // alarms inexactly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), minutes * 60000, alarmIntent);
    }

    /**
     * Does nothing when no alarm was scheduled in this process.
     */
    public static void cancelAlarm() {
        if (alarmIntent != null) {
            // The context saved by scheduleAlarm supplies the AlarmManager.
            AlarmManager alarmManager = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);
            // The alarm is matched by this same PendingIntent, so only the alarm set by
            // scheduleAlarm is removed.
            alarmManager.cancel(alarmIntent);
        }
    }
}
