// Stand-in for the product's native audio library, which is missing. It decodes nothing: every
// byte method hands its bytes on unchanged, since the sample database stores plain audio.
package com.bratedex.app.spainphrases.Utils;

public class MyJNIService {

    private static final MyJNIService instance = new MyJNIService();

    private MyJNIService() {
    }

    public static void init() {
    }

    public static MyJNIService getInstance() {
        return instance;
    }

    public static byte[] PlayBuffer(byte[] data) {
        return data;
    }

    public static byte[] run1(byte[] data) {
        return data;
    }

    public static byte[] run2(byte[] data) {
        return data;
    }
}
