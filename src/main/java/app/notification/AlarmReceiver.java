package app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the repeating alarm that MainActivity.scheduleAlarm sets; posts the daily phrase.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs each time the alarm fires. The intent carries nothing that is read.
        PhraseNotifier.showRandomPhraseNotification(context);
    }
}
