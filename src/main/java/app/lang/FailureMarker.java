/*
 * Lets one Object result carry either a normal value or a caught Throwable, told apart by type.
 */
package app.lang;

/** A caught failure held as a value; AppUtils.wrapException makes it, ResultUtils.getFailure reads it. */
public final class FailureMarker {
    public final Throwable exception;

    public FailureMarker(Throwable exception) {
        this.exception = exception;
    }
}
