// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: the vertical list layout, which
// the RecyclerView stand-in, a vertical LinearLayout, always has.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /** Vertical, as the library's one-argument constructor. */
    public LinearLayoutManager(Context context) {
    }
}
