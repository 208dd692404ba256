/*
 * Robolectric tests of the daily phrase notification. setUp builds MainActivity, which schedules
 * the alarm, opens the phrase database and keeps the shadow notification manager. Tests fire the
 * alarm or broadcast straight to AlarmReceiver, then idle the main looper so the posting finishes.
 * They check the notification's title, text and tap intent against the Spainphrases row the intent
 * names, and the database is closed after each test.
 */
package com.bratedex.app.spainphrases;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.ShowPhraseActivityViewpagerFromNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;

import androidx.preference.PreferenceManager;
import app.notification.AlarmReceiver;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

import static com.bratedex.app.spainphrases.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity schedules the alarm, which fires AlarmReceiver, which posts PhraseNotifier's phrase.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPhraseTest {

    private MainActivity main;
    private SQLiteDatabase database;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        database = PhraseDatabase.getInstance().getDatabase(context());
        notifications = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void alarmPostsThePhraseWhoseTapOpensItsCard() {
        ShadowAlarmManager alarms = alarms(main);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The repeat interval is one day in milliseconds: 24 × 60 × 60000 = 86,400,000.
        assertEquals(24 * 60 * 60000L, alarm.interval);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.triggerAtTime);
        // The first trigger falls at 08:00 in the default time zone.
        assertEquals(8, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, trigger.get(Calendar.MINUTE));

        // A random id from 0 to 1167; id 0 has no row and posts nothing (1 in 1168): fire again.
        for (int i = 0; i < 3 && notifications.size() == 0; i++) {
            // The loop stops as soon as one notification exists, after at most three fires.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("channel_notify_es_phrases", notification.getChannelId());
        // The channel must exist on the notification manager, not only be named on the
        // notification.
        assertNotNull(context().getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));

        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // The tap's intents are kept in order, and the last one is the card activity; its VERB_ID
        // is the posted phrase's id.
        Intent card = tap[tap.length - 1];
        assertEquals(ShowPhraseActivityViewpagerFromNotification.class.getName(), card.getComponent().getClassName());
        int id = card.getIntExtra("VERB_ID", -1);
        // With no prefs set, the title is the Spanish column and the text the English one.
        assertEquals(row(id, "es"), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(row(id, "en"), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bookmarkModePicksOnlyFlaggedPhrasesInTheChosenLanguage() {
        // Notification mode 2 is bookmark mode, and French is chosen as the translation language.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("notification_preference_updated", "2").putString("language_preference", "fr").commit();
        // With no phrase flagged, a fire in bookmark mode posts nothing.
        PhraseDatabase.getInstance().resetFlags();
        fire();
        assertEquals(0, notifications.size());

        PhraseDatabase.getInstance().setFlag(500, true);
        PhraseDatabase.getInstance().setFlag(1000, true);
        // Twenty fires with only ids 500 and 1000 flagged: every pick must be one of them, with
        // French as the text.
        for (int i = 0; i < 20; i++) {
            fire();
            Notification notification = notifications.getAllNotifications().get(0);
            int id = shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("VERB_ID", -1);
            assertTrue("id " + id, Arrays.asList(500, 1000).contains(id));
            assertEquals(row(id, "es"), notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(row(id, "fr"), notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    @Test
    public void nothingIsPostedOrScheduledWhileTheAlarmIsOff() {
        ScheduledAlarm alarm = alarms(main).peekNextScheduledAlarm();
        PrefsHelper.putBoolean(context(), "pref_enable_alrarmES", false);
        // In bookmark mode a phrase would always be posted.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("notification_preference_updated", "2").commit();
        // The alarm captured before the switch is fired by hand; with the switch off, the receiver
        // posts nothing.
        alarms(main).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // A fresh MainActivity started with the switch off leaves no alarm scheduled.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(alarms(again).peekNextScheduledAlarm());
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private void fire() {
        // An explicit broadcast reaches AlarmReceiver directly, without going through the alarm
        // schedule; the looper is idled so its posting completes before the asserts.
        context().sendBroadcast(new Intent(context(), AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int id, String column) {
        // column is one of es, en or fr from the tests, joined into the SQL text, while the id is
        // a bound argument. A missing row fails the test with the id in the message.
        try (Cursor c = database.rawQuery("SELECT " + column + " FROM Spainphrases WHERE _id = ?", new String[]{"" + id})) {
            assertTrue("no phrase " + id, c.moveToFirst());
            return c.getString(0);
        }
    }
}
