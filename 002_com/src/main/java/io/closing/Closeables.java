/*
 * Closes a non-null AutoCloseable; a close failure propagates when primary is null, otherwise it
 * is added to primary as suppressed.
 */
package io.closing;

public abstract class Closeables {
    public static final void closeWith(AutoCloseable closeable, Throwable primary) throws Exception {
        if (closeable != null) {
            if (primary == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable th) {
                    primary.addSuppressed(th);
                }
            }
        }
    }
}
