package com.melrizo.player.util.dashboardshots;

import app.dashboard.ImageHash;

/**
 * Decides when a freshly-loaded dashboard has been "stable" for long enough to
 * trust as the real content rather than a transient layer.
 *
 * <p>A capture is declared ready only when, simultaneously:
 * <ul>
 *   <li>several consecutive samples produced the same (or near-same) dHash, and</li>
 *   <li>at least {@link #minLoadMillis} has elapsed.</li>
 * </ul>
 * If the {@link #capMillis} hard cap is reached before stability is achieved
 * the decision becomes {@code CAP_REACHED}.
 *
 * <p>The clock is passed in as {@code elapsedMillis} (a monotonic
 * {@code SystemClock.elapsedRealtime()}-style value).
 */
public final class DashboardStabilityTracker {

    /**
     * LOADED and CAP_REACHED latch; only reset() returns to PENDING.
     */
    public enum Decision { PENDING, LOADED, CAP_REACHED }

    private final int minStableCount;
    private final int maxJitter;
    private final long minLoadMillis;
    private final long capMillis;

    private boolean hasSample;
    private long lastSampleAt;
    private int stableCount;
    private Decision decision;

    public DashboardStabilityTracker() {
        // Defaults: 3 matching samples, up to 2 differing hash bits, at least 15 s elapsed, and a
        // 90 s cap.
        this(3, 2, 15_000, 90_000);
    }

    public DashboardStabilityTracker(int minStableCount, int maxJitter, long minLoadMillis,
                                     long capMillis) {
        // Clamping means a count of 0 still needs one sample and negative values can't skip
        // checks. The cap is kept as given.
        this.minStableCount = Math.max(1, minStableCount);
        this.maxJitter = Math.max(0, maxJitter);
        this.minLoadMillis = Math.max(0, minLoadMillis);
        this.capMillis = capMillis;
        reset();
    }

    /**
     * Feed the next sample.
     *
     * @param sample         dHash of the current frame
     * @param elapsedMillis  time since capture started (monotonic)
     */
    public Decision addSample(long sample, long elapsedMillis) {
        if (decision != Decision.PENDING) {
            return decision;
        }

        if (!hasSample) {
            hasSample = true;
            stableCount = 1;
        } else if (ImageHash.hammingDistance(lastSampleAt, sample) <= maxJitter) {
            stableCount++;
        } else {
            // The frame moved; the previous value no longer counts as stable.
            stableCount = 1;
        }
        lastSampleAt = sample;

        // Stability is checked before the cap at the same sample. With the defaults and a 3 s
        // tick, stable frames at 3, 6 and 9 s still wait until the 15 s sample.
        if (stableCount >= minStableCount && elapsedMillis >= minLoadMillis) {
            decision = Decision.LOADED;
        } else if (elapsedMillis >= capMillis) {
            decision = Decision.CAP_REACHED;
        }
        return decision;
    }

    public void reset() {
        hasSample = false;
        lastSampleAt = 0;
        stableCount = 0;
        decision = Decision.PENDING;
    }

    /**
     * Check whether the hard cap has been reached without needing a new sample.
     * Used when no usable frame is available.
     *
     * <p>Stability is only ever discovered via bitmap samples, so calling this
     * instead of {@link #addSample} can never produce a {@code LOADED}
     * decision on its own — it only latches {@code CAP_REACHED} once
     * {@code elapsedMillis} crosses the cap.
     *
     * @return the (possibly just-updated) decision.
     */
    public Decision checkCap(long elapsedMillis) {
        // A latched LOADED is never replaced by the cap.
        if (decision == Decision.PENDING && elapsedMillis >= capMillis) {
            decision = Decision.CAP_REACHED;
        }
        return decision;
    }
}
