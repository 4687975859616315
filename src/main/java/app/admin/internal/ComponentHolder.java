package app.admin.internal;

import de.lanriren.adminapp.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds either a MainActivity (kind 0, retained) or a G_2 owner (kind 1, not retained). listeners
 * is copy-on-write, so iterating it is unaffected by adds or removes made during the loop.
 */
public final class ComponentHolder {
    public W1.g_2 listener;
    public int kind;
    public Object owner;
    public boolean retained;
    public final CopyOnWriteArrayList listeners;

    public ComponentHolder(boolean retained) {
        this.retained = retained;
        this.listeners = new CopyOnWriteArrayList();
    }

    public ComponentHolder(androidx.fragment.app.G_2 fragmentOwner) {
        this(false);
        kind = 1;
        owner = fragmentOwner;
    }

    public ComponentHolder(MainActivity mainActivity) {
        this(true);
        kind = 0;
        owner = mainActivity;
    }
}
