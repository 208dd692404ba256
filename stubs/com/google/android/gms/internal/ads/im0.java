// Stand-in for the Google Mobile Ads internal parser interface (obfuscated im0), which is not
// served here. It loads no real ads.
package com.google.android.gms.internal.ads;

import java.io.IOException;

public interface im0 {

    results.ParseResult a(Object source) throws IOException;
}
