// Minimal stand-in for a library-internal class (core's LocaleListCompat) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package M;

import android.os.LocaleList;

public final class g_2 {
    /** The empty locale list. */
    public static final g_2 b = new g_2(new h_2(LocaleList.getEmptyLocaleList()));
    public final h_2 a;

    public g_2(h_2 a) {
        this.a = a;
    }
}
