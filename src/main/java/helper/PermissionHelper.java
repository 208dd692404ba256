package helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks for the microphone permission and asks for it when it is missing.
 */
public abstract class PermissionHelper {

    /**
     * The request code under which the user's answer comes back to the activity.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * True when RECORD_AUDIO is granted. Otherwise an activity asks the user for it, and the answer
     * is false until the user has granted it.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A context that is not an activity cannot ask the user, so only false is returned.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
        return false;
    }
}
