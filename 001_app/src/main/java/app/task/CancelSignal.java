package app.task;

import io.reactivex.SingleEmitter;

/**
 * Cancellation and result hand-off of a download / load job that runs inside Single.create: cancelled when the
 * subscriber disposes; a cancel action (e.g. an HTTP call's cancel) runs at that moment.
 */
public class CancelSignal {
    private final SingleEmitter<Object> emitter;
    private volatile boolean cancelled;
    private Runnable cancelAction;

    /** A signal that is never cancelled and drops results. */
    public CancelSignal() {
        this.emitter = null;
    }

    @SuppressWarnings("unchecked")
    public CancelSignal(SingleEmitter<?> emitter) {
        this.emitter = (SingleEmitter<Object>) emitter;
        if (emitter != null) {
            emitter.setCancellable(this::cancel);
        }
    }

    public boolean isCancelled() {
        return cancelled || (emitter != null && emitter.isDisposed());
    }

    /** Runs when the job is cancelled (at once if it already is). */
    public synchronized void setCancelAction(Runnable action) {
        cancelAction = action;
        if (isCancelled() && action != null) {
            action.run();
        }
    }

    public void cancel() {
        Runnable action;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            action = cancelAction;
        }
        if (action != null) {
            action.run();
        }
    }

    /** Hands the job's result to the subscriber. */
    public void emit(Object result) {
        if (emitter != null && result != null) {
            emitter.onSuccess(result);
        }
    }

    public void deliver(Object result) {
        emit(result);
    }

    public void onError(Throwable error) {
        if (emitter != null) {
            emitter.tryOnError(error);
        }
    }
}
