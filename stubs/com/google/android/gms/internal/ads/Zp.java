// Stand-in for a Google Mobile Ads internal request configuration (obfuscated Zp), which is not
// served here. It loads no real ads.
package com.google.android.gms.internal.ads;

public class Zp {

    public Object n;

    public Zp(Object n) {
        this.n = n;
    }
}
