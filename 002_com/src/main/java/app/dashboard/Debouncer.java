package app.dashboard;

/**
 * Token-based debouncer. {@link #next(long)} returns a new token, or {@code -1}
 * when inside the minimum-interval window after a fire.
 */
public final class Debouncer {

    private final long minIntervalMs;
    private long token;
    private boolean active;
    private long lastTime;

    /**
     * Creates a debouncer with the given minimum interval (clamped to ≥ 1 ms).
     */
    public Debouncer(long minIntervalMs) {
        this.minIntervalMs = Math.max(1L, minIntervalMs);
    }

    /**
     * Returns {@code true} when {@code value} matches the current active token.
     */
    public boolean isCurrent(long value) {
        return active && value == token;
    }

    /**
     * Cancels the active token if it equals {@code value}.
     */
    public void cancelIfCurrent(long value) {
        if (isCurrent(value)) {
            active = false;
        }
    }

    /**
     * Clears the active state and bumps the token.
     */
    public void reset() {
        active = false;
        token++;
    }

    /**
     * Attempts to acquire the next token at {@code now} ms.
     *
     * @return the new token, or {@code -1} when rate-limited.
     */
    public long next(long now) {
        if (active && now - lastTime < minIntervalMs) {
            return -1;
        }
        active = true;
        lastTime = now;
        return ++token;
    }
}
