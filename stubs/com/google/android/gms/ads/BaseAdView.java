// Stand-in for the Google Mobile Ads BaseAdView, which is not served here.
// It loads no real ads: it only keeps the last request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {

    private AdRequest request;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the request and loads nothing.
     */
    public void loadAd(AdRequest request) {
        // No check that the ad size and unit ID are set, unlike the library.
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }
}
