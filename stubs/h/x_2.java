// Minimal stand-in for a library-internal class (AppCompat's AppCompatDelegateImpl) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package h;

import android.content.Context;

public class x_2 extends m_2 {
    /** The context the delegate was created for. */
    public final Context m;

    public x_2(Context m) {
        this.m = m;
    }
}
