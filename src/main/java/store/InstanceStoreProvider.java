/*
 * Hands out one shared InstanceStore, kept in that class's static field. It builds a new store on
 * the first call, or whenever a different application context arrives. The check runs twice,
 * outside and inside the lock, so concurrent calls for one application build only one store.
 * appContext is volatile so the unlocked check sees the context last written.
 */
package store;

import android.content.Context;

import app.admin.internal.InstanceStore;

/**
 * The InstanceStore.Companion accessor: one store per application on its "adminapp" preferences.
 * A new Application (a new process, or a new test run in the same JVM) gets a fresh store.
 */
public final class InstanceStoreProvider {
    private volatile Context appContext;

    public InstanceStore getInstance(Context context) {
        // The application context, so no activity is kept alive by the store.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        InstanceStore store = InstanceStore.instance;
        if (store == null || appContext != app) {
            synchronized (this) {
                store = InstanceStore.instance;
                if (store == null || appContext != app) {
                    store = new InstanceStore(app.getSharedPreferences("adminapp", Context.MODE_PRIVATE));
                    InstanceStore.instance = store;
                    appContext = app;
                }
            }
        }
        return store;
    }
}
