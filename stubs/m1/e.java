// Minimal stand-in for a library-internal class (ProfileInstaller's DiagnosticsCallback) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package m1;

public final class e {
    /** The last result code reported, -1 before any. */
    public volatile int result = -1;

    public void a(int code) {
        this.result = code;
    }
}
