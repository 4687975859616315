// Stand-in for androidx.work.WorkManager: unique periodic work, one manager per Application.
// Runs are posted on a main-looper Handler (the first at once, each next one an interval
// later); a due run whose constraints hold builds the worker and calls doWork() on one
// background thread. Nothing is persisted: the schedule lives as long as the process.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManager {
    private static final String TAG = "WorkManager";
    private static final Map<Context, WorkManager> INSTANCES = new WeakHashMap<>();

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WorkManager-worker");
        thread.setDaemon(true);
        return thread;
    });
    /** Enqueued unique names and their pending run. */
    private final Map<String, PeriodicRun> unique = new HashMap<>();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            WorkManager manager = INSTANCES.get(app);
            if (manager == null) {
                manager = new WorkManager(app);
                INSTANCES.put(app, manager);
            }
            return manager;
        }
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
            PeriodicWorkRequest request) {
        synchronized (unique) {
            // KEEP, the only policy: a name already enqueued stays as it is.
            if (unique.containsKey(uniqueWorkName)) {
                return;
            }
            PeriodicRun run = new PeriodicRun(uniqueWorkName, request);
            unique.put(uniqueWorkName, run);
            handler.post(run);
        }
    }

    public void cancelUniqueWork(String uniqueWorkName) {
        synchronized (unique) {
            PeriodicRun run = unique.remove(uniqueWorkName);
            if (run != null) {
                handler.removeCallbacks(run);
            }
        }
    }

    private final class PeriodicRun implements Runnable {
        private final String name;
        private final PeriodicWorkRequest request;

        PeriodicRun(String name, PeriodicWorkRequest request) {
            this.name = name;
            this.request = request;
        }

        @Override
        public void run() {
            synchronized (unique) {
                if (unique.get(name) != this) {
                    return;
                }
                handler.postDelayed(this, request.intervalMillis);
            }
            // An unmet constraint skips this period; the library instead runs the work once the
            // constraint holds.
            if (!request.constraints.areMet(appContext)) {
                Log.i(TAG, "Constraints not met for " + name + "; waiting for the next period");
                return;
            }
            worker.execute(this::runWorker);
        }

        private void runWorker() {
            try {
                ListenableWorker instance = request.workerClass
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(appContext, new WorkerParameters());
                // Only Worker subclasses run; the library also starts other ListenableWorkers
                // through startWork.
                if (!(instance instanceof Worker)) {
                    throw new IllegalStateException(request.workerClass.getName() + " is not a Worker");
                }
                ListenableWorker.Result result = ((Worker) instance).doWork();
                // The result is only logged; the library backs off and reruns after a retry.
                Log.i(TAG, "Worker result " + result + " for " + name);
            } catch (Throwable t) {
                Log.e(TAG, "Work " + name + " failed", t);
            }
        }
    }
}
