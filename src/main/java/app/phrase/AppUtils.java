package app.phrase;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

import callback.PlaybackCallback;

/**
 * App folders, recording names and small screen helpers. Everything lives in app-private storage:
 * the database in getAppDir, the recordings in getRecordDirectory.
 */
public abstract class AppUtils {

    /**
     * VoiceRecorder writes an MPEG-4 container, so every recording ends with this extension.
     */
    static final String RECORD_EXTENSION = ".m4a";

    public static File getAppDir(Context context) {
        // The same folder that holds the copied database; it is removed with the app's data.
        return context.getFilesDir();
    }

    /**
     * Created when missing, so a recording can be written at once.
     */
    public static File getRecordDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "record");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Every run of characters other than letters and digits becomes one underscore: "¿Qué tal?"
     * gives "_Qué_tal_.m4a".
     */
    public static String getRecordingFileName(String phrase) {
        // Trimmed first, so outer spaces add no underscore, though outer punctuation still does.
        // The same phrase always gives the same name.
        return phrase.trim().replaceAll("[^\\p{L}\\p{N}]+", "_") + RECORD_EXTENSION;
    }

    public static void playRecording(String phrase, PlaybackCallback callback, Activity activity) {
        // The file is found by rebuilding its name from the phrase, so the text must match the one
        // used when recording.
        File file = new File(getRecordDirectory(activity), getRecordingFileName(phrase));
        AudioPlayer.getInstance().play(file, activity, callback);
    }

    /**
     * No purchase flow exists in the app, so nothing sets this flag and the answer is false.
     */
    public static boolean isAdFree(Context context) {
        return PrefsHelper.getBoolean(context, "pref_ad_free", false);
    }

    public static float dpToPx(Context context, int dp) {
        // 16 dp at density 2.0 gives 32.0 px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
