/*
 * Holds four int constants, each assigned once in a static initializer when the class is loaded.
 */
package androidx.transition;

public abstract class h_2 {
    public static final int a;
    public static final int b;
    public static final int c;
    public static final int d;

    static {
        a = 2131296771;
        b = 2131296891;
        c = 2131296892;
        d = 2131296895;
    }
}
