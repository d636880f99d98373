package com.melrizo.player.util.dashboardshots;

import app.dashboard.ImageHash;

/**
 * Decision logic for the load poller.
 *
 * <p>An explicit readiness signal ({@code window.__melrizoDashboardReady})
 * takes precedence when present; a stable pixel frame (and, internally, an
 * elapsed time cap) is the fallback for dashboards that don't expose the
 * signal. {@code ERROR} is honored immediately.
 */
public final class DashboardLoadDecider {

    /**
     * LOADED, ERROR and CAP_REACHED are terminal. Once one is set, evaluate returns it unchanged.
     */
    public enum Outcome { KEEP_POLLING, LOADED, ERROR, CAP_REACHED }

    private final DashboardStabilityTracker tracker;
    private final long capMillis;

    private Outcome outcome = Outcome.KEEP_POLLING;
    private String errorCode;
    /**
     * This stays -1 until a rendered snapshot arrives, so any render count of 0 or more counts as
     * an advance from here.
     */
    private long renderCount = -1;
    private boolean sawReadiness;

    public DashboardLoadDecider() {
        // The 90 s cap applies while readiness reports loading. The default tracker uses the same
        // 90 s for the pixel path.
        this(new DashboardStabilityTracker(), 90000L);
    }

    public DashboardLoadDecider(DashboardStabilityTracker tracker, long capMillis) {
        this.tracker = tracker;
        this.capMillis = capMillis;
    }

    /**
     * Feed one poll tick.
     *
     * @param readinessJson raw string returned by reading
     *     {@code window.__melrizoDashboardReady} (JSON or null)
     * @param pixels sampled frame, or null when no frame is available
     * @param width  frame width (0 when {@code pixels} is null)
     * @param height frame height (0 when {@code pixels} is null)
     * @param elapsedMillis time since capture start
     */
    public Outcome evaluate(String readinessJson, int[] pixels, int width, int height,
                            long elapsedMillis) {
        // Later ticks get the stored outcome without parsing anything.
        if (outcome != Outcome.KEEP_POLLING) {
            return outcome;
        }

        DashboardReadiness.ReadinessSnapshot snapshot = DashboardReadiness.parse(readinessJson);
        if (snapshot != null) {
            sawReadiness = true;
            switch (snapshot.state) {
                case ERROR:
                    errorCode = snapshot.code;
                    return outcome = Outcome.ERROR;
                case RENDERED:
                    renderCount = snapshot.renderCount;
                    return outcome = Outcome.LOADED;
                default:
                    // "loading" keeps polling; the cap still bounds it
                    if (elapsedMillis >= capMillis) {
                        outcome = Outcome.CAP_REACHED;
                    }
                    return outcome;
            }
        }

        // No usable readiness signal -> pixel-stability fallback.
        if (pixels == null || ImageHash.isBlank(pixels, width, height)) {
            // Missing or blank frames never reach the tracker, so they neither add to nor break a
            // stable run. They can only trip the cap.
            return applyDecision(tracker.checkCap(elapsedMillis));
        }
        return evaluateTracker(ImageHash.dHash(pixels, width, height), elapsedMillis);
    }

    private Outcome evaluateTracker(long hash, long elapsedMillis) {
        return applyDecision(tracker.addSample(hash, elapsedMillis));
    }

    private Outcome applyDecision(DashboardStabilityTracker.Decision decision) {
        switch (decision) {
            case LOADED:
                outcome = Outcome.LOADED;
                break;
            case CAP_REACHED:
                outcome = Outcome.CAP_REACHED;
                break;
            case PENDING:
            default:
                break;
        }
        return outcome;
    }

    /**
     * Returns true when a rendered readiness snapshot reports a
     * {@code renderCount} strictly higher than the highest value seen so far —
     * the dashboard re-rendered in place.
     */
    public boolean hasRenderAdvanced(String readinessJson) {
        DashboardReadiness.ReadinessSnapshot snapshot = DashboardReadiness.parse(readinessJson);
        if (snapshot == null || !snapshot.isRendered()) {
            return false;
        }
        // After LOADED this compares against the count recorded by evaluate.
        if (snapshot.renderCount > renderCount) {
            renderCount = snapshot.renderCount;
            return true;
        }
        if (snapshot.renderCount < renderCount) {
            // A lower count lowers the high-water mark.
            renderCount = snapshot.renderCount;
        }
        return false;
    }

    public long getRenderCount() {
        return renderCount;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean hasSeenReadiness() {
        return sawReadiness;
    }
}
