/*
 * Base for AppCompat screens: it wraps the base context through LocaleHelper, keeps the bottom
 * banner in step with ad-free status, and hides the banner and bottom navigation while the soft
 * keyboard is open. setupKeyboardListener attaches one global-layout listener to the view with id
 * rootview. That listener calls onKeyboardShown or onKeyboardHidden only when the keyboard state
 * flips, and those methods toggle the views and the shared navHidden flag. onDestroy detaches the
 * listener, and onConfigurationChanged re-checks the banner and reloads interstitials through
 * AdManager.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.spainphrases.R;

import app.phrase.AdManager;
import app.phrase.AppUtils;
import app.phrase.LocaleHelper;
import app.phrase.PrefsHelper;

public abstract class BaseThemedActivity extends AppCompatActivity {

    private ViewGroup rootLayout;
    private int keyboardThreshold;
    // treats a large drop of the visible frame as the soft keyboard being shown
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // One Rect is reused on every layout pass, so no new Rect is made each time.
        private final Rect r = new Rect();
        // Starts false, so a first pass with no keyboard fires no event.
        private boolean wasVisible = false;

        @Override
        public void onGlobalLayout() {
            ViewGroup rootView = (ViewGroup) findViewById(R.id.rootview);
            rootView.getWindowVisibleDisplayFrame(r);
            // Height that the visible frame does not cover counts as keyboard when it exceeds
            // keyboardThreshold. For example, a 1920 px root with a 1100 px frame leaves 820 px,
            // which is above the 263 px that 100 dp gives at density 2.625.
            boolean isVisible = rootView.getRootView().getHeight() - r.height() > keyboardThreshold;
            // Only changes are reported, so repeated layout passes with the keyboard open do not
            // call onKeyboardShown again.
            if (isVisible == wasVisible) return;
            wasVisible = isVisible;
            if (isVisible) {
                onKeyboardShown();
            } else {
                onKeyboardHidden(0);
            }
        }
    };

    public boolean getNavHidden() {
        return navHidden;
    }

    /**
     * True from onKeyboardShown until onKeyboardHidden runs; setNavHidden lets other code
     * overwrite it in between.
     */
    boolean navHidden = false;
    private boolean listenerAttached = false;
    protected void updateBannerAd(){
        try{

            AdView mAdView1 = (AdView) findViewById(R.id.adView_bottom);
            if(AppUtils.isAdFree(this)) {
                if(mAdView1!=null){
                    mAdView1.setVisibility(View.GONE);
                    return;
                }
            }else{
                if(mAdView1!=null)mAdView1.setVisibility(View.VISIBLE);
            }
            AdView bannerView = (AdView) findViewById(R.id.adView_bottom);
            boolean isEuropeanUser = PrefsHelper.getBoolean(this, "PREF_CONSENT_IS_EU", true);
            Bundle extras = new Bundle();
            if (isEuropeanUser) {
                // request non-personalized ads
                extras.putString("npa", "1");
            }
            bannerView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    protected void countInterstitialClick(){
        int percent = PrefsHelper.getInt(this, "CNT_CLICK_FR",1);
        if(percent>=9){
            if(AdManager.getInstance().showInterstitial(this))PrefsHelper.putInt(this,"CNT_CLICK_FR",1);
        }else{
            PrefsHelper.putInt(this,"CNT_CLICK_FR",percent+1);
        }
    }
    protected void setupKeyboardListener(){
        // The threshold is worked out again on every call, but listenerAttached makes sure the
        // listener is added at most once. The layout must contain a view with id rootview, so call
        // this after the content view is set.
        keyboardThreshold = Math.round(AppUtils.dpToPx(this, 100));
        if (listenerAttached) return;
        rootLayout = (ViewGroup) findViewById(R.id.rootview);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        listenerAttached = true;
    }
    protected void onKeyboardShown() {
        AdView mAdView1 = (AdView) findViewById(R.id.adView_bottom);
        if(mAdView1!=null)mAdView1.setVisibility(View.GONE);
        navHidden = true;
        BottomNavigationView navBar = (BottomNavigationView) findViewById(R.id.nav_view);
        if(navBar!=null)navBar.setVisibility(View.GONE);
    }

    /**
     * The banner comes back only when the app is not ad-free, while the navigation bar, if
     * present, is always shown again.
     */
    protected void onKeyboardHidden(int k) {
        AdView mAdView1 = (AdView) findViewById(R.id.adView_bottom);
        if(AppUtils.isAdFree(this)) {
            if(mAdView1!=null)mAdView1.setVisibility(View.GONE);
        }else{
            if(mAdView1!=null)mAdView1.setVisibility(View.VISIBLE);
        }

        BottomNavigationView navBar = (BottomNavigationView) findViewById(R.id.nav_view);
        if(navBar!=null)navBar.setVisibility(View.VISIBLE);
        navHidden = false;
    }

    public void setNavHidden(boolean isHidden) {
        navHidden = isHidden;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        // Checks the orientation of the screen
        AdView mAdView1 = (AdView) findViewById(R.id.adView_bottom);
        // In landscape, an existing banner is hidden and the method returns before updateBannerAd
        // and the AdManager calls; without a banner view, it falls through to them.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if(mAdView1!=null){
                mAdView1.setVisibility(View.GONE);
                return;
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(mAdView1!=null)mAdView1.setVisibility(View.VISIBLE);

        }
        // When the app is ad-free, updateBannerAd hides the banner that the portrait branch just
        // showed.
        updateBannerAd();
        AdManager.getInstance().reload(this);
        AdManager.getInstance().preload(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rootLayout is set only when the listener was attached, so this flag guards both the
        // removal and access to that field.
        if (listenerAttached) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

}
