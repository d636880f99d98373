package app.dashboard;

/**
 * Pure delay-clamping helpers. {@code limitMs <= 0} short-circuits (no lower bound, even when
 * {@code enabled}).
 */
public abstract class ThrottleMath {

    /**
     * Clamps {@code delayMs} using {@link #throttleDelayLimit} with a {@code minDelayMs} of 60000 ms.
     */
    public static long throttleDelay(boolean enabled, long delayMs, long limitMs) {
        return throttleDelayLimit(enabled, delayMs, limitMs, 60000L);
    }

    /**
     * Clamps {@code delayMs} to {@code [minDelayMs, limitMs]} when {@code enabled} and {@code limitMs > 0}.
     */
    public static long throttleDelayLimit(boolean enabled, long delayMs, long limitMs, long minDelayMs) {
        delayMs = Math.max(0L, delayMs);
        if (!enabled) {
            return delayMs;
        }

        if (limitMs <= 0) {
            return delayMs;
        }

        return Math.min(limitMs, Math.max(delayMs, Math.max(0L, minDelayMs)));
    }

    /**
     * Returns {@code max(0, now - max(0, lastMs))}.
     */
    public static long nonNegativeDiff(long now, long lastMs) {
        lastMs = Math.max(0L, lastMs);
        return Math.max(0L, now - lastMs);
    }
}
