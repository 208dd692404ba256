package app.phrase;

import android.content.Context;
import android.content.res.Configuration;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language stored under "language_preference" in the default preferences ("en" when
 * unset) to a context.
 */
public abstract class LocaleHelper {

    public static Context wrap(Context context) {
        // Read straight from the default preferences under the same key that setLocale writes.
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language_preference", "en");
        return applyLanguage(context, language);
    }

    /**
     * Stores the language synchronously, since a restart may end the process right after, and
     * returns a context that uses it.
     */
    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language_preference", language).commit();
        return applyLanguage(context, language);
    }

    private static Context applyLanguage(Context context, String language) {
        // A copy, so the configuration of the given context is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        // A new context is returned. The language applies only where the caller uses it, such as
        // in attachBaseContext.
        return context.createConfigurationContext(config);
    }
}
