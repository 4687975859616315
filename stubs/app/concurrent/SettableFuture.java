// Minimal stand-in for a concurrent-futures internal that only the library-internal branches in TaskRunnable, CallbackRunnable and app.work.WorkerResultCoroutine uses; no app job reaches it.
package app.concurrent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SettableFuture implements ListenableFuture<Object> {
    /** Null while pending; then the result, or a CancelledState once cancelled. */
    public volatile Object value;
    private Throwable failure;
    private boolean done;

    private synchronized boolean complete(Object result, Throwable error) {
        if (done) return false;
        value = result;
        failure = error;
        done = true;
        notifyAll();
        return true;
    }

    public boolean set(Object result) {
        return complete(result, null);
    }

    public boolean setException(Throwable error) {
        return complete(null, error);
    }

    /** Takes over the outcome of another future, waiting for it on the calling thread. */
    public boolean setFuture(ListenableFuture<?> other) {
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
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new CancelledState(), null);
    }

    @Override
    public boolean isCancelled() {
        return value instanceof CancelledState;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) wait();
        return outcome();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = deadline - System.nanoTime();
            if (left <= 0) throw new TimeoutException();
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return outcome();
    }

    private Object outcome() throws ExecutionException {
        if (value instanceof CancelledState) throw new CancellationException();
        if (failure != null) throw new ExecutionException(failure);
        return value;
    }
}
