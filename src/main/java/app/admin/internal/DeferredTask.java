/*
 * Runs one of several deferred jobs as a plain Runnable for handlers or executors, picked by the
 * mode stored at construction. The whole switch sits in one try block whose catch rethrows any
 * Throwable unchanged through sneakyThrow. Checked exceptions from the package manager or the
 * update fetch therefore reach the caller's thread without a wrapper or a throws clause. Mode 3
 * builds a fresh executor and a new instance in mode 4, so the profile write runs off the calling
 * thread.
 */
package app.admin.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.app.AppLocalesStorageHelper;
import androidx.core.os.LocaleListCompat;
import androidx.core.os.LocaleListPlatformWrapper;
import androidx.profileinstaller.ProfileInstaller;

import de.lanriren.adminapp.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The mode picks the work: 0 checks for updates, 1 shows a toast, 2 migrates app locales, 3 runs
 * mode 4 on a worker thread, and others call ProfileInstaller.writeProfile.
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
                    if (update != null) {
                        // getPackageInfo throws the checked NameNotFoundException if the package
                        // is missing, and it leaves run through sneakyThrow. For example,
                        // installed 41 with 42 offered stores and shows the update, while an offer
                        // of 41 or lower does nothing.
                        long longVersionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0)
                                .getLongVersionCode();
                        if (update.versionCode > longVersionCode) {
                            UpdateManager.cachedUpdate = update;
                            UpdateManager.showPendingDialog();
                        }
                    }
                    return;
                }
                case 1: {
                    Toast.makeText(this.context, R.string.widget_config_register_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                case 2: {
                    // Hands the app's locales over to the system locale manager on API 33+
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                        Context ctx = this.context;
                        ComponentName name = new ComponentName(ctx,
                                "androidx.appcompat.app.AppLocalesMetadataHolderService");
                        // An enabled metadata component marks the handover as done, so this branch
                        // is skipped after the first run that enables it.
                        if (ctx.getPackageManager().getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            LocaleListCompat locales;
                            resolve: {
                                if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                                    Iterator iterator = AppCompatDelegate.sActivityDelegates.iterator();
                                    while (true) {
                                        Object systemService;
                                        if (iterator.hasNext()) {
                                            // Delegates are held weakly, so cleared references and
                                            // delegates without a context are passed over. The
                                            // first delegate with a context decides: if it cannot
                                            // get the locale service, the loop stops rather than
                                            // trying the next delegate.
                                            AppCompatDelegate delegate = (AppCompatDelegate) ((WeakReference) iterator.next()).get();
                                            if (delegate == null) {
                                                continue;
                                            }
                                            Context delegateContext = ((AppCompatDelegateImpl) delegate).mContext;
                                            if (delegateContext == null) {
                                                continue;
                                            }
                                            systemService = delegateContext.getSystemService(Context.LOCALE_SERVICE);
                                        } else {
                                            systemService = null;
                                        }
                                        if (systemService != null) {
                                            LocaleList list = AppCompatDelegate.Api33Impl.localeManagerGetApplicationLocales(systemService);
                                            locales = new LocaleListCompat(new LocaleListPlatformWrapper(list));
                                            break resolve;
                                        }
                                        break;
                                    }
                                    // With no delegate able to reach the service, locales fall
                                    // back to LocaleListCompat.sEmptyLocaleList.
                                    locales = LocaleListCompat.sEmptyLocaleList;
                                } else {
                                    locales = AppCompatDelegate.sRequestedAppLocales;
                                    if (locales == null) {
                                        locales = LocaleListCompat.sEmptyLocaleList;
                                    }
                                }
                            }
                            // The locales AppCompat stored are read back and pushed into the
                            // locale manager only when the system holds no app locales, so a list
                            // the system already has is not overwritten.
                            if (locales.mImpl.mLocaleList.isEmpty()) {
                                String tags = AppLocalesStorageHelper.readLocales(ctx);
                                Object systemService = ctx.getSystemService(Context.LOCALE_SERVICE);
                                if (systemService != null) {
                                    AppCompatDelegate.Api33Impl.localeManagerSetApplicationLocales(systemService,
                                            AppCompatDelegate.Api24Impl.localeListForLanguageTags(tags));
                                }
                            }
                            // Enabled only after the copy, with DONT_KILL_APP so that the running
                            // process survives the component change.
                            ctx.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                    PackageManager.DONT_KILL_APP);
                        }
                    }
                    // Set on every path, including below API 33 and when the component was already
                    // enabled.
                    AppCompatDelegate.sIsFrameworkSyncChecked = true;
                    return;
                }
                case 3:
                    // The pool has zero core threads and at most one worker: the queued task gets
                    // one thread, which can end once the queue is empty because the keep-alive is
                    // zero.
                    new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                            .execute(new DeferredTask(this.context, 4));
                    return;
                default: {
                    // The direct executor Runnable::run runs writeProfile's diagnostic callbacks
                    // on the current thread, EMPTY_DIAGNOSTICS discards them, and false requests
                    // no forced rewrite.
                    ProfileInstaller.writeProfile(this.context, Runnable::run, ProfileInstaller.EMPTY_DIAGNOSTICS, false);
                    return;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Rethrows the throwable as it is; the unchecked cast lets the compiler treat it as unchecked,
     * and the RuntimeException return type lets callers write throw sneakyThrow(th) as a jump.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
