// Minimal stand-in for a library-internal class (Material's BaseTransientBottomBar) under the name the decompiled dead branch in ClickHandler uses; no app job reaches it.
package o1;

public abstract class k_2 {
    /** The event of the last dispatched dismiss (1 = action clicked), -1 before any. */
    public int dismissEvent = -1;

    /** Dispatches a dismiss for the given event. */
    public void a(int event) {
        this.dismissEvent = event;
    }
}
