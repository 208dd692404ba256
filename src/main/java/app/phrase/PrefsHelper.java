/*
 * Typed get and put helpers over one private SharedPreferences file. Every put builds an editor
 * and commits it, and the boolean result of commit is ignored. Every get returns defValue when the
 * key is absent. All methods are static synchronized, so they share the class lock.
 */
package app.phrase;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsHelper {

    synchronized public static void putInt(Context context, String key, int value){
        SharedPreferences prefs = context.getSharedPreferences(
                "pref_englishphraseES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit runs on the calling thread and blocks it until the file is written.
        editor.commit();
    }

    synchronized public static int getInt(Context context, String key, int defValue){
        SharedPreferences prefs = context.getSharedPreferences(
                "pref_englishphraseES", Context.MODE_PRIVATE);

        // Reading a key stored as another type, e.g. a String under an int key, throws
        // ClassCastException rather than returning defValue.
        return prefs.getInt(key, defValue);
    }



    synchronized public static void putString(Context context, String key, String value){
        SharedPreferences prefs = context.getSharedPreferences(
                "pref_englishphraseES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    synchronized public static String getString(Context context, String key, String defValue){
        SharedPreferences prefs = context.getSharedPreferences(
                "pref_englishphraseES", Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    synchronized public static void putBoolean(Context context, String key, boolean value){
        SharedPreferences prefs = context.getSharedPreferences(
                "pref_englishphraseES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    synchronized public static boolean getBoolean(Context context, String key, boolean defValue){
        SharedPreferences prefs = context.getSharedPreferences(
                "pref_englishphraseES", Context.MODE_PRIVATE);

        return prefs.getBoolean(key, defValue);

    }


}
