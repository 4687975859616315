package app.admin.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public final class FileShareRunnable implements Runnable {
    public final h.f_2 $dialog;
    public final boolean $isSdkAtLeast24;
    public final Activity $this_withContext;
    public final File $updateFile;

    public FileShareRunnable(h.f_2 dialog, boolean isSdkAtLeast24, Activity activity, File updateFile) {
        this.$dialog = dialog;
        this.$isSdkAtLeast24 = isSdkAtLeast24;
        this.$this_withContext = activity;
        this.$updateFile = updateFile;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File updateFile = this.$updateFile;
        // The dialog is closed first, even when the file then cannot be opened.
        this.$dialog.dismiss();
        Activity activity = $this_withContext;
        if ($isSdkAtLeast24) {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // the app declares.
            F.f_2 pathStrategy = FileProvider.c(activity, activity.getPackageName() + ".fileprovider");
            String canonicalPath;
            try {
                canonicalPath = updateFile.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + updateFile);
            }
            // Pick the longest configured root that contains the file.
            Map.Entry entry = null;
            for (Map.Entry candidate : (Set<Map.Entry>) pathStrategy.b.entrySet()) {
                String rootPath = ((File) candidate.getValue()).getPath();
                // The longest root wins. File /d/cache/u/a.apk with roots /d and /d/cache picks
                // /d/cache.
                if (F.f_2.a(canonicalPath, rootPath) && (entry == null || rootPath.length() > ((File) entry.getValue()).getPath().length())) {
                    entry = candidate;
                }
            }
            if (entry == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains ".concat(canonicalPath));
            }
            String path = ((File) entry.getValue()).getPath();
            // Root /d/cache gives "u/a.apk". A root ending in "/" needs no extra character
            // skipped.
            String relativePath = path.endsWith("/") ? canonicalPath.substring(path.length()) : canonicalPath.substring(path.length() + 1);
            // The root name is fully encoded; the relative path keeps its "/" separators.
            String encodedPath = Uri.encode((String) entry.getKey()) + "/" + Uri.encode(relativePath, "/");
            Uri uri = new Uri.Builder().scheme("content").authority(pathStrategy.a).encodedPath(encodedPath).build();
            // Flag 1 grants the receiving installer read access to the content URI.
            activity.startActivity(new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(1));
            return;
        }
        // Length 1 is Toast.LENGTH_LONG. When the flag is false, no install is attempted.
        Toast.makeText(activity, 2131820863, 1).show();
    }
}
