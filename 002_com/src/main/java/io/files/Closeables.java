/*
 * Closes a non-null Closeable; its IOException propagates only when no primary throwable is
 * pending.
 */
package io.files;

import java.io.Closeable;
import java.io.IOException;

public abstract class Closeables {
    public static final void closeWith(Closeable closeable, Throwable primary) throws IOException {
        if (closeable != null) {
            if (primary == null) {
                closeable.close();
            } else {
                // Any Throwable from close, errors included, is attached to primary as suppressed
                // rather than replacing it.
                try {
                    closeable.close();
                } catch (Throwable th) {
                    primary.addSuppressed(th);
                }
            }
        }
    }
}
