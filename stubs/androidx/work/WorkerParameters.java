// Stand-in for androidx.work.WorkerParameters: what WorkManager hands a worker it builds.
package androidx.work;

public final class WorkerParameters {
}
