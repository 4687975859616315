// Stand-in for androidx.work.ExistingPeriodicWorkPolicy: what enqueueUniquePeriodicWork does when
// the name is already enqueued (KEEP leaves it).
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    /**
     * Only KEEP; the library has other policies too.
     */
    KEEP
}
