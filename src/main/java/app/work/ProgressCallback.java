/*
 * Only holds the two views of the update dialog, so each ProgressUpdate reaches the dialog's bar
 * through one shared object.
 */
package app.work;

import android.widget.LinearLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/** Views of the update download dialog (R.layout.dialog_update): its root and progress bar. */
public final class ProgressCallback {
    public final LinearLayout root;
    public final LinearProgressIndicator progressBar;

    public ProgressCallback(LinearLayout root, LinearProgressIndicator progressBar) {
        this.root = root;
        this.progressBar = progressBar;
    }
}
