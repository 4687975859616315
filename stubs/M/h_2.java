// Minimal stand-in for a library-internal class (core's LocaleListPlatformWrapper) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package M;

import android.os.LocaleList;

public final class h_2 {
    public final LocaleList a;

    public h_2(LocaleList a) {
        this.a = a;
    }
}
