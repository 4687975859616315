// Stand-in for androidx.core.os.LocaleListCompat: wraps a framework LocaleList.
package androidx.core.os;

import android.os.LocaleList;

public final class LocaleListCompat {
    /** The empty locale list. */
    public static final LocaleListCompat sEmptyLocaleList = new LocaleListCompat(new LocaleListPlatformWrapper(LocaleList.getEmptyLocaleList()));
    public final LocaleListPlatformWrapper mImpl;

    public LocaleListCompat(LocaleListPlatformWrapper mImpl) {
        this.mImpl = mImpl;
    }
}
