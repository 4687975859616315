package app.admin.internal;

import de.lanriren.adminapp.InstanceListActivity;

/**
 * Holds the list activity together with one instance; both references are fixed at construction.
 */
public final class InstanceSelection {
    public final InstanceListActivity activity;
    public final Instance instance;

    public InstanceSelection(InstanceListActivity activity, Instance instance) {
        this.activity = activity;
        this.instance = instance;
    }
}
