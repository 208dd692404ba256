// Stand-in for a Google Mobile Ads internal response (obfuscated VS), which is not served here:
// metadata plus a JSON body. It loads no real ads.
package com.google.android.gms.internal.ads;

import java.io.InputStream;

public class VS {

    private final Object metadata;
    private final InputStream body;

    public VS(Object metadata, InputStream body) {
        this.metadata = metadata;
        this.body = body;
    }

    public Object a() {
        return metadata;
    }

    public InputStream b() {
        return body;
    }
}
