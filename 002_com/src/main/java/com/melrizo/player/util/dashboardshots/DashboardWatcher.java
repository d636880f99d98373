package com.melrizo.player.util.dashboardshots;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import app.cache.PageCache;

import app.dashboard.CaptureRect;
import app.dashboard.Debouncer;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives the periodic readiness poll, the stability/cap decision via
 * {@link DashboardLoadDecider}, the post-ready poll that detects in-place
 * re-renders, and the lifecycle of the underlying Rx subscriptions.
 *
 * <p>Each poll reads the readiness global and, when it is absent, samples a
 * frame for the stability fallback. After the dashboard is loaded,
 * {@link Listener#onRenderAdvanced} fires whenever the {@code renderCount}
 * grows.
 *
 * <p>The {@link Window} passed to {@link #start(Window, View)} is stored until
 * {@link #stop()} clears it.
 */
public final class DashboardWatcher {

    /**
     * These are reached only from subscriptions observed on scheduler.mainThread().
     */
    public interface Listener {
        /** Invoked once when the decider decides the dashboard is "loaded". */
        void onLoaded(long elapsedMillis, boolean sawReadiness);

        /**
         * Invoked when the renderCount advanced after loading — the dashboard
         * re-rendered in place. Zero or negative deltas are suppressed.
         */
        void onRenderAdvanced(long newRenderCount);

        /** Invoked when the dashboard reported a terminal error state. */
        void onError(String code, long elapsedMillis);

        /** Invoked when hard cap reached without stability or readiness. */
        void onCapReached(long elapsedMillis);
    }

    private final WebView webView;
    private final long pollIntervalMillis;
    private final long readyPollMillis;
    private final PageCache scheduler;
    private final Listener listener;
    private final Debouncer rateLimiter;

    private Window window;
    private View view;
    private Disposable pollSubscription;
    private Disposable captureSubscription;
    private Disposable readySubscription;
    private DashboardLoadDecider decider;
    private long startedAt;
    private boolean finished;

    public DashboardWatcher(WebView webView, PageCache scheduler, Listener listener) {
        // Default timing: a 3 s poll before loading and a 30 s readiness poll after it.
        this(webView, scheduler, listener, 3_000, 30_000);
    }

    DashboardWatcher(WebView webView, PageCache scheduler, Listener listener,
                     long pollIntervalMillis, long readyPollMillis) {
        this.webView = webView;
        this.scheduler = scheduler;
        this.listener = listener;
        this.pollIntervalMillis = pollIntervalMillis;
        this.readyPollMillis = readyPollMillis;
        this.rateLimiter = new Debouncer(pollIntervalMillis * 10);
    }

    /** Anchors the watch at the moment capture work begins. */
    public void start(Window window, View view) {
        // Restarting disposes the previous run first, so two pollers never feed one decider.
        stop();
        this.window = window;
        this.view = view;
        this.startedAt = SystemClock.elapsedRealtime();
        // A fresh decider is needed because its terminal outcome would otherwise stick.
        this.decider = new DashboardLoadDecider();
        this.finished = false;
        rateLimiter.reset();

        // The first tick comes one interval after start, not immediately.
        this.pollSubscription = Observable.interval(pollIntervalMillis, pollIntervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(scheduler.mainThread())
                .subscribe(tick -> onPollTick(tick), throwable -> ignorePollError(throwable));
    }

    /** Tears down the poller. Safe to call multiple times. */
    public void stop() {
        if (pollSubscription != null) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
        if (captureSubscription != null) {
            captureSubscription.dispose();
            captureSubscription = null;
        }
        if (readySubscription != null) {
            readySubscription.dispose();
            readySubscription = null;
        }
        // Clearing these makes any later captureFrame report no pixels. finished is left as it
        // was.
        window = null;
        view = null;
        rateLimiter.reset();
    }

    private void onPollTick(Long tick) {
        pollReadiness();
    }

    private static void ignorePollError(Throwable throwable) {
        // Best-effort only; rely on the hard cap to terminate.
    }

    private void onReadinessChecked(long token, String raw) {
        // Proceed only when this token is still the current one.
        if (!rateLimiter.isCurrent(token)) {
            return;
        }
        if (finished) {
            // The token is released so the next tick can be issued.
            rateLimiter.cancelIfCurrent(token);
            return;
        }
        // Readiness is authoritative whenever the dashboard exposes it, so we
        // skip the pixel pass. Only fall back to sampling a frame when no
        // readiness signal is present.
        DashboardReadiness.ReadinessSnapshot snapshot = DashboardReadiness.parse(raw);
        if (snapshot != null) {
            // A usable snapshot skips capture entirely. The decider parses the raw string again.
            rateLimiter.cancelIfCurrent(token);
            applyOutcome(raw, null, 0, 0);
            return;
        }
        // The token is held until the capture callback in onPixelsCaptured releases it.
        captureFrame(new PixelsCallback() {
            @Override
            public void onPixels(int[] pixels) {
                onPixelsCaptured(token, raw, pixels);
            }
        });
    }

    private void onPixelsCaptured(long token, String raw, int[] pixels) {
        if (!rateLimiter.isCurrent(token)) {
            return;
        }
        // It is released before the finished check, so a capture that lands after stopTimers still
        // frees it.
        rateLimiter.cancelIfCurrent(token);
        if (finished) {
            return;
        }
        // Pixels are always the square thumbnail, so width and height are both its edge.
        int size = DashboardCapture.thumbnailSize();
        applyOutcome(raw, pixels, size, size);
    }

    /** Reads {@code window.__melrizoDashboardReady} and feeds the result to the decider. */
    private void pollReadiness() {
        if (finished || webView == null) {
            return;
        }
        long token = rateLimiter.next(SystemClock.elapsedRealtime());
        if (token == -1L) {
            // No token was issued; only check whether the hard cap has passed.
            if (elapsedMillis() >= 90_000L) {
                applyOutcome(null, null, 0, 0);
            }
            return;
        }
        final long pollToken = token;
        evaluateReadiness(new ScriptCallback() {
            @Override
            public void onScriptValue(String raw) {
                onReadinessChecked(pollToken, raw);
            }
        });
    }

    /**
     * Captures the dashboard content area's current pixels asynchronously (via
     * PixelCopy) and invokes {@code callback} on the main thread with an
     * {@code int[]} of ARGB pixels; {@code null} on a failed or unsupported
     * capture.
     */
    private void captureFrame(final PixelsCallback callback) {
        if (!DashboardCapture.isPixelCopySupported() || window == null || view == null) {
            callback.onPixels(null);
            return;
        }
        final Window targetWindow = window;
        final View hostView = view;
        final View windowView = window.getDecorView();
        // Bounds and rotation are read when the request is made. The copy completes later.
        final CaptureRect bounds = DashboardCapture.computeBounds(hostView, windowView);
        if (bounds == null) {
            callback.onPixels(null);
            return;
        }
        final int rotation = DashboardCapture.getRotation(hostView);
        DashboardCapture.capture(targetWindow, bounds, fullFrame -> captureAsync(callback, rotation, fullFrame));
    }

    /**
     * Rotates and downsamples {@code fullFrame} on the io scheduler and
     * delivers the pixels on the main scheduler. Whichever of the work and the
     * finally action claims the bitmap first is the one that recycles it.
     */
    private void captureAsync(PixelsCallback callback, int rotation, Bitmap fullFrame) {
        if (fullFrame == null) {
            callback.onPixels(null);
            return;
        }
        // claimed arbitrates between the background work and doFinally, so the full frame is
        // recycled exactly once. That holds even when disposal happens before the work starts.
        final AtomicBoolean claimed = new AtomicBoolean(false);
        // Dispose the previous downscale before starting a new one.
        if (captureSubscription != null) {
            // Disposal runs the old doFinally, which recycles its frame unless the work already
            // claimed it. The old callback is then not invoked.
            captureSubscription.dispose();
        }
        // doFinally runs on success, error and dispose, and the bitmap work runs off the main
        // thread.
        captureSubscription = Single.fromCallable(() -> scaleInBackground(claimed, fullFrame, rotation))
                .doFinally(() -> recycleOnce(claimed, fullFrame))
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.mainThread())
                .subscribe((int[] pixels) -> deliverPixels(callback, pixels),
                        (Throwable throwable) -> failCapture(callback, throwable));
    }

    /** Rotates + downsamples, or no-ops when the bitmap was already claimed. */
    private static int[] scaleInBackground(AtomicBoolean claimed, Bitmap fullFrame, int rotation) {
        if (!claimed.compareAndSet(false, true)) {
            return emptyPixels; // recycleOnce already claimed the bitmap
        }
        Bitmap aligned = DashboardCapture.unrotate(fullFrame, rotation);
        int[] pixels = DashboardCapture.toPixels(aligned);
        // aligned is either the rotated copy, in which case unrotate already recycled fullFrame,
        // or fullFrame itself. This frees whichever one remains.
        recycleBitmap(aligned); // unrotate may return the same instance
        return pixels == null ? emptyPixels : pixels;
    }

    private static void recycleOnce(AtomicBoolean claimed, Bitmap fullFrame) {
        if (claimed.compareAndSet(false, true)) {
            recycleBitmap(fullFrame);
        }
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static void deliverPixels(PixelsCallback callback, int[] pixels) {
        // An empty array means no pixels were produced.
        callback.onPixels(pixels.length == 0 ? null : pixels);
    }

    private static void failCapture(PixelsCallback callback, Throwable error) {
        // Deliver no pixels on failure.
        callback.onPixels(null);
    }

    /**
     * Shared because it has no elements to write.
     */
    private static final int[] emptyPixels = new int[0];

    /**
     * Every terminal case calls stopTimers first. Later ticks and late capture callbacks then see
     * finished and stop.
     */
    private void applyOutcome(String readinessJson, int[] pixels, int width, int height) {
        long elapsed = elapsedMillis();
        DashboardLoadDecider.Outcome outcome = decider.evaluate(readinessJson, pixels, width, height, elapsed);
        switch (outcome) {
            case LOADED:
                stopTimers();
                listener.onLoaded(elapsed, decider.hasSeenReadiness());
                // Only the fast poll stops; this starts the slower readiness poll, which runs
                // until stop().
                scheduleStabilityPoll();
                break;
            case ERROR:
                stopTimers();
                listener.onError(decider.getErrorCode(), elapsed);
                break;
            case CAP_REACHED:
                stopTimers();
                listener.onCapReached(elapsed);
                break;
            case KEEP_POLLING:
            default:
                // Nothing to do.
                break;
        }
    }

    private void scheduleStabilityPoll() {
        // After loading, only the readiness signal is polled, on a slower
        // tick, to detect re-renders; no frames are sampled.
        if (readySubscription != null) {
            readySubscription.dispose();
        }
        long interval = readyPollMillis;
        readySubscription = Observable.interval(interval, interval, TimeUnit.MILLISECONDS)
                .observeOn(scheduler.mainThread())
                .subscribe(
                        tick -> onReadyTick(tick),
                        throwable -> ignoreReadyError(throwable));
    }

    private void onReadyTick(Long tick) {
        evaluateReadiness(new ScriptCallback() {
            @Override
            public void onScriptValue(String raw) {
                onReadyScript(raw);
            }
        });
    }

    private void onReadyScript(String raw) {
        // hasRenderAdvanced updates the stored count, so each increase is reported once.
        if (decider.hasRenderAdvanced(raw)) {
            listener.onRenderAdvanced(decider.getRenderCount());
        }
    }

    private static void ignoreReadyError(Throwable throwable) {
        // Best-effort only; stop() disposes the subscription.
    }

    /**
     * Evaluates {@code window.__melrizoDashboardReady} and delivers its
     * JSON-serialized value (the string "null" when the global is absent, or
     * {@code null} when evaluation throws).
     */
    private void evaluateReadiness(ScriptCallback callback) {
        // A falsy global such as 0, false or "" is treated as absent. Its stringified value comes
        // back quoted, which DashboardReadiness unwraps.
        final String readinessScript =
                "(() => {\n"
                        + "  try {\n"
                        + "    var f = window['__melrizoDashboardReady'];\n"
                        + "    return f ? JSON.stringify(f) : null;\n"
                        + "  } catch (e) { return null; }\n"
                        + "})()";
        try {
            // Both callers run on scheduler.mainThread(). If the call throws, the callback still
            // gets null, so pollers always get an answer.
            webView.evaluateJavascript(readinessScript, callback::onScriptValue);
        } catch (Throwable t) {
            callback.onScriptValue(null);
        }
    }

    private long elapsedMillis() {
        // Never negative.
        return Math.max(0, SystemClock.elapsedRealtime() - startedAt);
    }

    private void stopTimers() {
        // finished is set before disposing, so callbacks already queued return early.
        finished = true;
        if (pollSubscription != null) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }

    /** Receives the sampled pixels from {@link #captureFrame}. */
    private interface PixelsCallback {
        void onPixels(int[] pixels);
    }

    /** Receives the script value from {@link #evaluateReadiness}. */
    private interface ScriptCallback {
        void onScriptValue(String value);
    }
}
