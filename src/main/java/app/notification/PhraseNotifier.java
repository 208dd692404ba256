/*
 * Posts one notification showing a Spanish phrase and its translation from the Spainphrases table.
 * Depending on the notification preference, the phrase is chosen either by a random _id or at
 * random among rows whose flag is 1. The method reads preferences, queries through PhraseDatabase,
 * builds the notification on the channelId channel where the platform has channels, and links it
 * to the phrase screen with a back stack built for MainActivity. Exceptions inside the main block
 * are caught and printed, so a failure before notify posts nothing.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.spainphrases.R;

import java.util.Random;

import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

public abstract class PhraseNotifier {

    static String channelId = "channel_notify_es_phrases";


    public static void showRandomPhraseNotification(Context context) {
        Random r = new Random();
        // id is drawn from 0 to 1167 before the enabled check; if no row has that _id, the method
        // returns without a notification.
        int id= r.nextInt(1168);


        // Notifications are on unless false has been stored for this preference.
        boolean enableAlarm = PrefsHelper.getBoolean(context, "pref_enable_alrarmES", true);
        if(!enableAlarm){
            return;
        }
        String language = "en";
        String notificationPref;
        try{
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            language = prefs.getString("language_preference", "en");//set english as default if there is no preference value
            if(language.toLowerCase().equals("es")){
                language = "en";
            }
            Cursor c = null;
            SQLiteDatabase database = PhraseDatabase.getInstance().getDatabase(context);
            notificationPref = prefs.getString("notification_preference_updated", "1");
            if (notificationPref.equals("1")) {
                // The language code is used as a column name in the query, so it must name a
                // translation column of Spainphrases; a Spanish choice is mapped to English above
                // because the es column is always selected.
                c = database.rawQuery("SELECT _id, es, "+ language +" FROM  Spainphrases where _id = "+id,null);
                if(c.getCount()<=0){
                    c.close();
                    return;
                }
                c.moveToFirst();
            } else if(notificationPref.equals("2")){
                c = database.rawQuery("SELECT _id, es, "+ language +" FROM  Spainphrases where flag  =  1 ",null);//only phrases with flag 1
                int e_count = c.getCount();
                if(e_count<=0){
                    c.close();
                    return;
                }
                // A single flagged row is used as it is; otherwise the cursor steps from the first
                // row to a random index. For example, 5 rows and randomNum 3 stop on the fourth
                // row.
                if (e_count == 1) {
                    c.moveToFirst();
                } else {
                    int r_limit = c.getCount();
                    Random random = new Random();
                    int randomNum = random.nextInt(r_limit);
                    c.moveToFirst();
                    // randomNum is below the row count, so the walk always ends on a valid row
                    // before isAfterLast becomes true.
                    while (randomNum > 0 && !c.isAfterLast()) {
                        c.moveToNext();
                        randomNum--;
                    }
                }

            }


            String phraseEs = c.getString(c.getColumnIndex("es"));
            String phraseTrans = c.getString(c.getColumnIndex(language.toLowerCase()));
            int phraseId= c.getInt(c.getColumnIndex("_id"));


            c.close();


            NotificationManager mManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O onward, and creating a channel whose id already
            // exists does not add a second one, so this runs on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getString(R.string.channel_name);
                NotificationChannel channel= new NotificationChannel(channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_DEFAULT);
                mManager.createNotificationChannel(channel);
            }
            Notification.Builder mBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(context.getApplicationContext(), channelId);
                mBuilder.setContentTitle(phraseEs)
                        .setContentText(phraseTrans);
            } else {
                mBuilder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.notification_large)
                        .setContentTitle(phraseEs)
                        .setContentText(phraseTrans);
            }

            // This small icon is set on every version and replaces the one set in the pre-O
            // branch.
            mBuilder.setSmallIcon(R.drawable.notification_small);

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.notification_large));

            // The target screen receives the phrase _id as VERB_ID and REQUEST_FROM as 2.
            Intent resultIntent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
            Bundle b= new Bundle();
            b.putInt("VERB_ID", phraseId);
            b.putInt("REQUEST_FROM", 2);
            resultIntent.putExtras(b);

            TaskStackBuilder stackBuilder= TaskStackBuilder.create(context);

            // The back stack comes from the parent chain declared for MainActivity in the
            // manifest, placed beneath the phrase screen.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the
            // earlier pending intent, and FLAG_IMMUTABLE stops them from being changed when it is
            // sent.
            PendingIntent resultPendingIntent= stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);
            // The fixed notification id 0 makes each new phrase replace the notification already
            // shown.
            mManager.notify(0, mBuilder.build());

            c.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
