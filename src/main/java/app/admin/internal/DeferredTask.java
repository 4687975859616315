package app.admin.internal;

import android.content.Context;
import android.widget.Toast;

import de.lanriren.adminapp.WidgetConfigActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The mode picks the work: 0 checks for updates, 1 shows a toast, 3 runs mode 4 on a worker
 * thread; other modes do nothing.
 */
public final class DeferredTask implements Runnable {
    public final int mode;
    public final Context context;

    public DeferredTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.mode) {
                case 0: {
                    // Offers the update when a newer version than the installed one is available
                    Context ctx = this.context;
                    Manifest update = UpdateManager.fetchLatestVersion();
                    // A null result offers nothing and shows no dialog.
                    if (update != null) {
                        long longVersionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0)
                                .getLongVersionCode();
                        // Only a strictly higher versionCode prompts. The update is cached before
                        // showPendingDialog runs.
                        if (update.versionCode > longVersionCode) {
                            UpdateManager.cachedUpdate = update;
                            UpdateManager.showPendingDialog();
                        }
                    }
                    return;
                }
                case 1: {
                    int marker = WidgetConfigActivity.INIT_MARKER;
                    Toast.makeText(this.context, 2131820883, 1).show();
                    return;
                }
                case 3:
                    // Core size 0, at most 1 thread and no keep-alive, so the thread ends once
                    // mode 4 has run.
                    new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                            .execute(new DeferredTask(this.context, 4));
                    return;
            }
        } catch (Throwable th) {
            // Checked exceptions such as a failed getPackageInfo lookup are rethrown unwrapped.
            throw sneakyThrow(th);
        }
    }

    /**
     * The cast to T is erased, so any Throwable leaves without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
