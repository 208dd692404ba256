package app.phrase;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each asset font once; later calls with the same path return the same Typeface.
 */
public abstract class FontCache {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Synchronized so that two threads cannot load and store the same path at once. Entries are
     * keyed by path only.
     */
    synchronized public static Typeface get(Context context, String path) {
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            cache.put(path, typeface);
        }
        return typeface;
    }
}
