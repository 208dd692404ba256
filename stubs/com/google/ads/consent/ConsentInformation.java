// Stand-in for the ads consent library's ConsentInformation, which is not served here. It talks to
// no consent service and loads no real ads: a reset only counts itself.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    private int resetCount = 0;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public synchronized void reset() {
        resetCount++;
    }

    public synchronized int getResetCount() {
        return resetCount;
    }
}
