// Minimal stand-in for a library-internal class (the click listener Material's Snackbar action hands the click to) under the name the decompiled dead branch in ClickHandler uses; no app job reaches it.
package app.admin.internal;

import android.view.View;

public interface ActionClickListener {
    void onClick(View view);
}
