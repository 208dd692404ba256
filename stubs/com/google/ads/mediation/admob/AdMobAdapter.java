// Stand-in for the AdMob mediation adapter, which is not served here; only its class literal is
// used, as the key of the ad request extras. It loads no real ads.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
