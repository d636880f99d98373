package z5;

import android.view.Choreographer;

import com.melrizo.player.util.AppLog;

/**
 * Monitors UI thread frame rendering using Choreographer.
 * Detects freezes when the time between consecutive frames exceeds a threshold.
 *
 * Architecture:
 * - Uses Choreographer.FrameCallback to post frame callbacks to the UI thread
 * - Tracks frame gap on UI thread
 * - Calls FreezeListener when gap exceeds threshold
 *
 * Responsibility: Frame monitoring and freeze detection
 */
public class FrameMonitor implements Choreographer.FrameCallback {

    public interface FreezeListener {
        void onFreeze(long gapMs);
    }

    private volatile boolean monitoring = false;
    /**
     * 0 means no frame has been seen yet, so the first callback after start() only records a
     * timestamp.
     */
    private long lastFrameTimeNs = 0L;
    private FreezeListener listener;

    /**
     * Start monitoring frame rendering.
     * Posts initial frame callback to Choreographer.
     */
    public void start(FreezeListener listener) {
        // A second start() while running keeps the first listener.
        if (monitoring) {
            AppLog.debug("FrameMonitor::start - already monitoring");
            return;
        }

        this.listener = listener;
        this.monitoring = true;
        this.lastFrameTimeNs = 0L;

        // Register for frame callbacks
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Stop monitoring frame rendering.
     */
    public void stop() {
        // Must run on the same Looper thread as start(). Choreographer.getInstance() returns the
        // calling thread's instance, and removal only finds callbacks posted there.
        monitoring = false;
        listener = null;
        lastFrameTimeNs = 0L;

        // Remove any pending frame callbacks
        Choreographer.getInstance().removeFrameCallback(this);
    }

    /**
     * Called by Choreographer on each frame render (60fps = every ~16.7ms).
     * Compares current gap against lastFrameTimeNs to detect freezes.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if (!monitoring) {
            return;  // Stopped, don't process callback
        }

        // Check freeze threshold (2000ms = 120 unchanged ticks × 16.7ms)
        if (lastFrameTimeNs > 0) {
            // Frame times are in nanoseconds: a gap of 2,150,000,000 ns is 2150 ms and counts as a
            // freeze. One stall is reported once, on the first frame after it.
            long gapMs = (frameTimeNanos - lastFrameTimeNs) / 1_000_000L;
            if (gapMs >= 2000L) {
                AppLog.warn("FrameMonitor::doFrame - FREEZE DETECTED: " + gapMs + "ms since last frame");
                // A local copy makes the null check and the call use the same reference, even if
                // stop() clears the field meanwhile.
                FreezeListener listener = this.listener;
                if (listener != null) {
                    listener.onFreeze(gapMs);
                }
            }
        }

        lastFrameTimeNs = frameTimeNanos;

        // Re-register for next frame callback
        if (monitoring) {
            // Monitoring is checked again because the listener may have called stop() during this
            // frame.
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
