package app.admin.internal;

/**
 * Holds one instance; the reference is fixed at construction.
 */
public final class InstanceWrapper {
    public final Instance instance;

    public InstanceWrapper(Instance instance) {
        this.instance = instance;
    }
}
