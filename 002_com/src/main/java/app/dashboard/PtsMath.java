package app.dashboard;

public abstract class PtsMath {

    /** Default bound used by {@link #clampPts} and {@link #lagWithDefault}. */
    private static final long MAX_PTS = 90000L;


    /**
     * Returns the larger of {@code pts} (floored at 0) and {@link #MAX_PTS}.
     */
    public static long clampPts(long pts) {
        return maxPts(pts, MAX_PTS);
    }

    /**
     * Returns {@code max(0, sourcePts, existingPts)}.
     */
    public static long maxPts(long sourcePts, long existingPts) {
        long source = Math.max(0L, sourcePts);
        long existing = Math.max(0L, existingPts);
        return Math.max(source, existing);
    }

    /**
     * Same as {@link #lag} with {@link #MAX_PTS} as the bound.
     */
    public static long lagWithDefault(long syncPts, long latestPts) {
        return lag(syncPts, latestPts, MAX_PTS);
    }

    /**
     * Computes {@code max(0, syncPts − max(0, latestPts))} after raising {@code syncPts} by
     * {@link #clampWindow}.
     */
    public static long lag(long syncPts, long latestPts, long maxPtsBound) {
        syncPts = clampWindow(syncPts, latestPts, maxPtsBound);
        return Math.max(0L, syncPts - Math.max(0L, latestPts));
    }

    /**
     * Returns {@code max(syncPts, min(maxPts, latestPts + 3000))} with all inputs floored at 0.
     */
    public static long clampWindow(long syncPts, long latestPts, long maxPts) {
        syncPts = Math.max(0L, syncPts);
        latestPts = Math.max(0L, latestPts);
        long maxPossible = latestPts + 3000L;
        return Math.max(syncPts, Math.min(Math.max(0L, maxPts), maxPossible));
    }
}
