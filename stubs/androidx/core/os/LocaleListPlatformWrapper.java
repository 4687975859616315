// Stand-in for androidx.core.os.LocaleListPlatformWrapper: holds the framework LocaleList.
package androidx.core.os;

import android.os.LocaleList;

public final class LocaleListPlatformWrapper {
    public final LocaleList mLocaleList;

    public LocaleListPlatformWrapper(LocaleList mLocaleList) {
        this.mLocaleList = mLocaleList;
    }
}
