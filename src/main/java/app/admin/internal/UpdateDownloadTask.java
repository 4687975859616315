/*
 * Downloads an offered update into a fixed file under the app's files directory, then posts the
 * result back to the activity's UI thread. Progress goes through a UiThreadHandler that wraps the
 * activity and the progress target, and FileShareRunnable receives the dialog, the success flag
 * and the file.
 */
package app.admin.internal;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.work.ProgressCallback;

import java.io.File;

public final class UpdateDownloadTask implements Runnable {
    public final Context context;
    public final Manifest update;
    public final Activity activity;
    public final ProgressCallback progressTarget;
    public final AlertDialog dialog;

    public UpdateDownloadTask(Context context, Manifest update, Activity activity, ProgressCallback progressTarget, AlertDialog dialog) {
        this.context = context;
        this.update = update;
        this.activity = activity;
        this.progressTarget = progressTarget;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        Manifest update = this.update;
        Activity activity = this.activity;
        ProgressCallback progressTarget = this.progressTarget;
        AlertDialog dialog = this.dialog;
        File updatesDir = new File(context.getFilesDir(), "updates");
        updatesDir.mkdirs();
        File apkFile = new File(updatesDir, "admin.apk");
        boolean success = true;
        try {
            UpdateManager.downloadFile(update.url, apkFile, new UiThreadHandler(activity, progressTarget));
        } catch (Exception e) {
            apkFile.delete();
            success = false;
        }
        // Posted on both outcomes; the success flag tells FileShareRunnable which one occurred.
        activity.runOnUiThread(new FileShareRunnable(dialog, success, activity, apkFile));
    }
}
