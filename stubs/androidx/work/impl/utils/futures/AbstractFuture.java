// Minimal stand-in for WorkManager's androidx.work.impl.utils.futures.AbstractFuture, which only the library-internal branches in TaskRunnable and CallbackRunnable read; no app job reaches it.
package androidx.work.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractFuture<V> implements ListenableFuture<V> {
    /** The value a cancelled future holds. */
    public static final class Cancellation {
    }

    /** Null while pending; then the result, or a Cancellation once cancelled. */
    public volatile Object value;
    private Throwable failure;
    private boolean done;
    private final List<Runnable> listeners = new ArrayList<>();

    private boolean complete(Object result, Throwable error) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) return false;
            value = result;
            failure = error;
            done = true;
            notifyAll();
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) listener.run();
        return true;
    }

    protected boolean set(V result) {
        return complete(result, null);
    }

    /**
     * A null error completes the future successfully with a null result, whereas the library
     * rejects a null throwable.
     */
    protected boolean setException(Throwable error) {
        return complete(null, error);
    }

    /** Takes over the outcome of another future, waiting for it on the calling thread. */
    protected boolean setFuture(ListenableFuture<? extends V> other) {
        try {
            return set(other.get());
        } catch (CancellationException e) {
            return cancel(false);
        } catch (ExecutionException e) {
            return setException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return setException(e);
        }
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new Cancellation(), null);
    }

    @Override
    public final boolean isCancelled() {
        return value instanceof Cancellation;
    }

    @Override
    public final synchronized boolean isDone() {
        return done;
    }

    @Override
    public final synchronized V get() throws InterruptedException, ExecutionException {
        while (!done) wait();
        return outcome();
    }

    @Override
    public final synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = deadline - System.nanoTime();
            if (left <= 0) throw new TimeoutException();
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return outcome();
    }

    @SuppressWarnings("unchecked")
    private V outcome() throws ExecutionException {
        if (value instanceof Cancellation) throw new CancellationException();
        if (failure != null) throw new ExecutionException(failure);
        return (V) value;
    }
}
