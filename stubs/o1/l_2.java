// Minimal stand-in for a library-internal class (Material's Snackbar as a BaseTransientBottomBar) under the name the decompiled dead branch in ClickHandler uses; no app job reaches it.
package o1;

public final class l_2 extends k_2 {
}
