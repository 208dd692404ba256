// Stand-in for the Google Mobile Ads base ad view (obfuscated y0.j_2), which is not served here.
// It loads no real ads: it only keeps the last request it was given.
package y0;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class j_2 extends FrameLayout {

    private g_2 request;

    public j_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stands in for loadAd: keeps the request and loads nothing.
     */
    public void b(g_2 request) {
        this.request = request;
    }

    public g_2 getRequest() {
        return request;
    }
}
