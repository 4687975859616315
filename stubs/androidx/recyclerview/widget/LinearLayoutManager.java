// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: vertical list layout, applied
// as the RecyclerView's LinearLayout orientation.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private final int orientation;

    /** Vertical, as the library's one-argument constructor. */
    public LinearLayoutManager(Context context) {
        this.orientation = LinearLayout.VERTICAL;
    }

    @Override
    void layOut(RecyclerView parent) {
        parent.setOrientation(orientation);
    }
}
