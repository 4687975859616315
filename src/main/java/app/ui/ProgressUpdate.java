/*
 * Carries one progress value from the update download to the dialog's bar. It must run on the UI
 * thread because it touches the bar it finds through ProgressCallback.
 */
package app.ui;

import app.work.ProgressCallback;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/** Shows one download progress value (0-100, or below 0 for an unknown length) on the UI thread. */
public final class ProgressUpdate implements Runnable {
    public final int progress;
    public final ProgressCallback callback;

    public ProgressUpdate(int progress, ProgressCallback callback) {
        this.progress = progress;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LinearProgressIndicator progressBar = this.callback.progressBar;
        // Example: -1 switches the bar to indeterminate and returns, while 40 animates the bar to
        // 40.
        if (this.progress < 0) {
            progressBar.setIndeterminate(true);
            return;
        }
        progressBar.setProgressCompat(this.progress, true);
    }
}
