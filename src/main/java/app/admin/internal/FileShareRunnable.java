/*
 * Runs after an update download ends. It dismisses the progress dialog and clears
 * UpdateManager.downloading, then either hands the downloaded file to the package installer or
 * shows a failure toast. All four inputs are fixed at construction, so the outcome depends only on
 * the success flag it was built with.
 */
package app.admin.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import de.lanriren.adminapp.R;

import java.io.File;

public final class FileShareRunnable implements Runnable {
    public final AlertDialog $dialog;
    public final boolean $success;
    public final Activity $activity;
    public final File $updateFile;

    public FileShareRunnable(AlertDialog dialog, boolean success, Activity activity, File updateFile) {
        this.$dialog = dialog;
        this.$success = success;
        this.$activity = activity;
        this.$updateFile = updateFile;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File updateFile = this.$updateFile;
        this.$dialog.dismiss();
        UpdateManager.downloading = false;
        Activity activity = $activity;
        if ($success) {
            // The authority is the package name plus ".fileprovider". It must match a FileProvider
            // authority the app declares, or no content URI can be built for the file.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", updateFile);
            // The read grant lets the installer open this content URI; without it the receiving
            // app could not read the file.
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            return;
        }
        // When the download failed, no install is attempted.
        Toast.makeText(activity, R.string.update_download_failed, Toast.LENGTH_LONG).show();
    }
}
