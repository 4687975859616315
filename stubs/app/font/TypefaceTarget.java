// Minimal stand-in for a ResourcesCompat font callback internal that only the library-internal branch in TaskRunnable (kind 3) uses; no app job reaches it.
package app.font;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
