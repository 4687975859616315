/*
 * Undo action for a removed instance. Under the store's lock it loads the stored list, inserts the
 * held instance at its old index, and saves the list. It then hands the adapter a fresh listing
 * and updates the empty state.
 */
package app.admin.internal;

import android.view.View;

import de.lanriren.adminapp.InstanceListActivity;

import kotlin.ranges.RangesKt;

import java.util.List;

public final class InstanceAddClickListener implements View.OnClickListener {
    public final InstanceListActivity activity;
    /**
     * The index the instance had when it was removed; other rows may have been removed since, so
     * it can exceed the current size.
     */
    public final int position;
    public final Instance instance;

    public InstanceAddClickListener(InstanceListActivity activity, int position, Instance instance) {
        this.activity = activity;
        this.position = position;
        this.instance = instance;
    }

    @Override
    public final void onClick(View v) {
        InstanceListActivity activity = this.activity;
        InstanceStore prefs = activity.prefs;
        // Put the instance back at its position, at most at the end of the list.
        synchronized (prefs.lock) {
            List<Instance> list = prefs.loadInstances();
            // coerceAtMost clamps the index to the size, so position 5 on a 3-item list inserts at
            // index 3, the end.
            list.add(RangesKt.coerceAtMost(position, list.size()), instance);
            prefs.saveInstances(list);
        }
        // The adapter is refilled from a new read after the lock is released.
        activity.adapter.setItems(activity.prefs.listInstances());
        activity.updateEmptyState();
    }
}
