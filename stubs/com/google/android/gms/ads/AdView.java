// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads is not served here), so the
// layouts can hold the banner view. It loads no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends BaseAdView {

    /**
     * Only the layout constructor; the library also offers AdView(Context).
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
