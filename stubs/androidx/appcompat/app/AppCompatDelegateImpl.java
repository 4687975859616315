// Stand-in for androidx.appcompat.app.AppCompatDelegateImpl: the context a delegate was created for.
package androidx.appcompat.app;

import android.content.Context;

public class AppCompatDelegateImpl extends AppCompatDelegate {
    /** The context the delegate was created for. */
    public final Context mContext;

    public AppCompatDelegateImpl(Context mContext) {
        this.mContext = mContext;
    }
}
