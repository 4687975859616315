// Stand-in for androidx.work.NetworkType: the network a request needs before it runs.
package androidx.work;

/**
 * The library has more types, such as UNMETERED.
 */
public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED
}
