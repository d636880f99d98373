/*
 * A job that passes its own failures to the context's exception handling and reports each one as
 * dealt with.
 */
package app.async;

import kotlin.coroutines.CoroutineContext;

class UncaughtFailureJob extends AbstractJob {

    public UncaughtFailureJob(CoroutineContext context, boolean active) {
        super(context, true, active);
    }

    @Override
    protected boolean handleJobFailure(Throwable cause) {
        final CoroutineContext context = getContext();
        ExceptionHandling.handleException(context, cause);
        // Returning true tells the caller the failure was consumed here.
        return true;
    }
}
