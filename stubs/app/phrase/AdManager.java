package app.phrase;

import android.app.Activity;
import android.content.Context;

/**
 * Stands in for the interstitial ad service: no ad network is contacted and nothing is drawn. An
 * ad counts as loaded after preload and as shown when showInterstitial uses it.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    private boolean loaded = false;

    private AdManager(){}

    public static AdManager getInstance() {
        return instance;
    }

    synchronized public void preload(Activity activity) {
        loaded = true;
    }

    /**
     * Drops the loaded ad; the next preload loads a fresh one.
     */
    synchronized public void reload(Context context) {
        loaded = false;
    }

    /**
     * True when a preloaded ad was shown. Ad-free users are never shown one. After a show the next
     * ad is loaded at once, as the ad service does when an interstitial closes.
     */
    synchronized public boolean showInterstitial(Activity activity) {
        if (!loaded || AppUtils.isAdFree(activity)) {
            return false;
        }
        loaded = false;
        preload(activity);
        return true;
    }
}
