// Stand-in for androidx.work.ListenableWorker: base of the workers WorkManager builds through
// their (Context, WorkerParameters) constructor; Result tells how a run went
// (WorkManager here only logs it; Retry is set only by ConstraintTrackingWorker's branch in TaskRunnable).
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        if (appContext == null || workerParams == null) {
            throw new IllegalArgumentException("Context and WorkerParameters are required");
        }
        this.appContext = appContext;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public static class Result {
        private static final Result SUCCESS = new Result("Success");

        private final String name;

        private Result(String name) {
            this.name = name;
        }

        public static Result success() {
            return SUCCESS;
        }

        /**
         * Retry is built with new here; the library gives it through Result.retry().
         */
        public static final class Retry extends Result {
            public Retry() {
                super("Retry");
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
