// Minimal stand-in for a library-internal class (an androidx.activity class whose static field the decompiled code reads only as a marker) under the name the decompiled dead branch in TaskRunnable uses; no app job reaches it.
package androidx.activity;

public final class o_2 {
    public static int v;
}
