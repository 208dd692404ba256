/*
 * Base for plain Activity screens: it wraps the base context through LocaleHelper, manages the
 * bottom banner, and keeps a shared click counter for interstitial ads. loadBannerAd hides the
 * banner when AppUtils reports ad-free, and otherwise shows it and requests an ad.
 * onConfigurationChanged runs loadBannerAd again and then asks AdManager to reload and preload.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.spainphrases.R;

import app.phrase.AdManager;
import app.phrase.AppUtils;
import app.phrase.LocaleHelper;
import app.phrase.PrefsHelper;

/**
 * Every screen built on this class gets its base context through LocaleHelper.wrap before
 * anything is attached.
 */
public abstract class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }
    protected void loadBannerAd(){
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
            // A missing preference counts as true, so non-personalized ads are requested unless
            // false has been stored.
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
    protected void countInterstitialClick(Activity activity){
        // The counter is kept in preferences under CNT_CLICK_FR and starts at 1, and each call
        // below 9 adds one. From a fresh start, calls one to eight store 2 to 9, and the ninth
        // call reaches the show branch.
        int percent = PrefsHelper.getInt(this, "CNT_CLICK_FR",1);
        if(percent>=9){
            // The counter goes back to 1 only when showInterstitial returns true, so while no ad
            // is shown, each later call tries again.
            if(AdManager.getInstance().showInterstitial(activity))PrefsHelper.putInt(this,"CNT_CLICK_FR",1);
        }else{
            PrefsHelper.putInt(this,"CNT_CLICK_FR",percent+1);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        loadBannerAd();
        AdManager.getInstance().reload(this);
        AdManager.getInstance().preload(this);

    }
}
