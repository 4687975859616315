/*
 * Typed references to the instance list screen's views, so the activity reaches them as fields
 * instead of through repeated lookups; the constructor stores each reference unchanged and takes
 * them in field order.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/** View binding of layout activity_instance_list (root CoordinatorLayout). */
public final class InstanceListBinding {
    public final ExtendedFloatingActionButton fab;
    /** count_text: the "n instances" line. */
    public final TextView summaryText;
    public final MaterialButton addButton;
    /** empty_state: shown instead of the list when no instance exists. */
    public final LinearLayout emptyContainer;
    public final RecyclerView recyclerView;
    public final CoordinatorLayout root;
    public final MaterialToolbar toolbar;

    /**
     * No argument is checked for null, so a missing view surfaces only when its field is used.
     */
    public InstanceListBinding(ExtendedFloatingActionButton fab, TextView summaryText, MaterialButton addButton,
            LinearLayout emptyContainer, RecyclerView recyclerView, CoordinatorLayout root, MaterialToolbar toolbar) {
        this.fab = fab;
        this.summaryText = summaryText;
        this.addButton = addButton;
        this.emptyContainer = emptyContainer;
        this.recyclerView = recyclerView;
        this.root = root;
        this.toolbar = toolbar;
    }
}
