/*
 * Keeps one process-wide count of pending work in a static AtomicInteger. Package code raises and
 * lowers it, a decrement at 0 stays 0, and any caller can ask whether the count is idle.
 */
package app.playback2;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class PendingCounter {
    private static final AtomicInteger pending = new AtomicInteger(0);

    static void increment() {
        pending.incrementAndGet();
    }

    static void decrement() {
        // 计数不会低于 0
        pending.updateAndGet(old -> decrementClamped(old));
    }

    private static int decrementClamped(final int value) {
        return value > 0 ? value - 1 : 0;
    }

    /**
     * 计数为 0 时返回 true。
     */
    public static boolean isIdle() {
        return pending.get() == 0;
    }
}
