// Minimal stand-in for a library-internal class (androidx.activity's OnBackPressedDispatcher as ComponentActivity creates it) under the name the decompiled dead branch in TaskRunnable uses; no app job reaches it.
package androidx.activity;

public final class B_2 {
}
