// Minimal stand-in for core's androidx.core.content.res.ResourcesCompat.FontCallback, which only the library-internal branch in TaskRunnable (kind 3) uses; no app job reaches it.
package androidx.core.content.res;

import android.graphics.Typeface;

public final class ResourcesCompat {
    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);
    }
}
