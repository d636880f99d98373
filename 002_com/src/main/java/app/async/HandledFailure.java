/*
 * Wraps a Throwable together with a flag that can go from unhandled to handled only once, even
 * across threads. The flag is a volatile int changed only through a static field updater, so
 * isHandled reads it and markHandled claims it atomically.
 */
package app.async;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class HandledFailure {

    public final Throwable cause;
    private volatile int _handled;

    /**
     * The string must match the field name _handled exactly, or newUpdater throws when the class
     * initializes.
     */
    private static final AtomicIntegerFieldUpdater  handledUpdater = AtomicIntegerFieldUpdater.newUpdater(HandledFailure.class, "_handled");

    // Default-arguments constructor: bit 2 of the mask means "handled" was not given.
    public HandledFailure(Throwable cause, boolean handled, int mask, T6.f marker) {
        this(cause, (mask & 2) != 0 ? false : handled);
    }

    public HandledFailure(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    public final boolean isHandled() {
        return handledUpdater.get(this) != 0;
    }

    /**
     * Returns true only for the caller that moves the flag from 0 to 1; any later call, or a call
     * on a failure built with handled set to true, returns false.
     */
    public final boolean markHandled() {
        return handledUpdater.compareAndSet(this, 0, 1);
    }

    @Override
    public String toString() {
        return DebugStrings.classSimpleName(this) + "[" + cause + "]";
    }
}
