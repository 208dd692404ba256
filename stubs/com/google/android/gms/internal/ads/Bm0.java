// Stand-in for a Google Mobile Ads internal helper (obfuscated Bm0), which is not served here: it
// wraps a finished value. It loads no real ads.
package com.google.android.gms.internal.ads;

public final class Bm0 {

    private Bm0() {
    }

    public static results.ParseResult h(Object value) {
        return new results.ParseResult(value);
    }
}
