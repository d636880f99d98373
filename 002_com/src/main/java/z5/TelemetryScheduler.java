/*
 * Runs the app's telemetry schedule on top of a shared DeviceHealthCollector. start() records the
 * app start time, then wires three Rx pipelines into one CompositeDisposable: HDMI state changes
 * feeding the health-report subject, an hourly timer merged with that subject, and a 5-minute
 * timer merged with the Crashlytics subject. Health reports and Crashlytics updates are collected
 * and sent on the io scheduler. After a 5-second delay on the main thread, a FrameMonitor starts
 * and reports each UI freeze to the reporter and, when needed, to WebView recovery. stop() cancels
 * all of this, and start() does nothing while already running.
 */
package z5;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.binding.WebViewRecovery;
import app.display.DisplayController;
import app.di3.AppDependencies;


import android.content.Context;
import android.os.SystemClock;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.HealthMetrics;

import app.cache.PageCache;


import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * Orchestrates telemetry collection and reporting with timers, observers, and event handling.
 *
 * Architecture:
 * - Delegates metrics collection to DeviceHealthCollector
 * - Uses Rx timers for periodic triggers (1 hour, 5 minutes)
 * - Observes HDMI changes (immediate trigger)
 * - Coordinates FrameMonitor lifecycle (start/stop)
 *
 * Responsibility: Event scheduling and telemetry reporting coordination
 * Metrics collection: See DeviceHealthCollector
 */
public class TelemetryScheduler {

    /**
     * The same AppDependencies is handed to the collector as its counter source, so the object
     * that sends reports also supplies the counts in them.
     */
    private final AppDependencies reporter;
    private final PageCache schedulers;
    private final DisplayController hdmiMonitor;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final DeviceHealthCollector collector;

    private Disposable hdmiSubscription;
    private Disposable freezeStartSubscription;

    private volatile boolean running = false;
    /**
     * PublishSubject does not replay, so values pushed before scheduleHealthReports subscribes are
     * lost; triggerImmediateHealthReport guards this with the running flag.
     */
    private final PublishSubject<String> healthReportTrigger = PublishSubject.create();
    private final PublishSubject<Object> crashlyticsUpdateTrigger = PublishSubject.create();

    private FrameMonitor frameMonitor;

    public TelemetryScheduler(Context context,
                              AppDependencies reporter,
                              PageCache schedulers,
                              DisplayController hdmiMonitor) {
        this.reporter = reporter;
        this.schedulers = schedulers;
        this.hdmiMonitor = hdmiMonitor;


        this.collector = new DeviceHealthCollector(context, reporter, hdmiMonitor);
    }

    // ========== Health Metrics (delegated to DeviceHealthCollector) ==========

    private void scheduleHealthReports() {
        // Hourly timer
        Observable<String> hourlyTimer = Observable.interval(0L, 1L, TimeUnit.HOURS)
                .map(tick -> "scheduled");

        // debounce emits a value only after 5 s with no newer one. For example, an hourly tick
        // followed 2 s later by an HDMI change yields one report, tagged "hdmi_change". Because
        // the interval fires at 0, the first report goes out about 5 s after start.
        Disposable healthSub = Observable.merge(hourlyTimer, healthReportTrigger)
                .debounce(5L, TimeUnit.SECONDS)
                .observeOn(schedulers.io())
                .subscribe(this::sendHealthReport, this::logHealthSchedulerError);

        disposables.add(healthSub);
    }

    private void sendHealthReport(String trigger) {
        try {
            // collectHealthMetrics takes and resets the counters, so each report covers only the
            // period since the previous one.
            HealthMetrics metrics = collector.collectHealthMetrics();
            // The trigger is "scheduled" for timer ticks, or else the reason passed to
            // triggerImmediateHealthReport.
            metrics.trigger = trigger;
            reporter.logHealthReport(metrics);
        } catch (Exception e) {
            AppLog.error("TelemetryScheduler::Error sending health report: " + e.getMessage());
        }
    }

    // ========== Crashlytics Metrics (delegated to DeviceHealthCollector) ==========

    private void scheduleCrashlyticsUpdates() {
        // 5-minute recurring timer
        Observable<Long> crashlyticsTimer = Observable.interval(0L, 5L, TimeUnit.MINUTES);

        // Each update adds one sample to the collector's 60-slot histories, so 60 samples at
        // 5-minute spacing make the one-hour window behind its "1h" fields. The 5 s debounce
        // delays the first update until about 5 s after start.
        Disposable sub = Observable.merge(crashlyticsTimer, crashlyticsUpdateTrigger)
                .debounce(5L, TimeUnit.SECONDS)  // debounce 5s
                .observeOn(schedulers.io())
                .subscribe(tick -> onCrashlyticsTick(tick), this::logCrashlyticsSchedulerError);

        disposables.add(sub);
    }

    private void updateCrashlyticsKeys() {
        try {
            CrashlyticsMetrics metrics = collector.collectCrashlyticsMetrics();
            reporter.updateCrashlyticsKeys(metrics);
        } catch (Exception e) {
            AppLog.error("TelemetryScheduler::Error updating Crashlytics keys: " + e.getMessage());
        }
    }

    // ========== Freeze Monitor ==========

    private void onFreezeTick(Long tick) {
        // The delayed tick can arrive after stop(), so this check keeps the monitor from starting
        // once telemetry is off.
        if (running) {
            startFrameMonitor();
        }
    }

    private void logFreezeMonitorError(Throwable error) {
        AppLog.error("TelemetryScheduler::Freeze monitor delay error: " + error.getMessage());
    }

    private void startFrameMonitor() {
        // Choreographer.getInstance() binds to the calling thread's looper, so this must run on
        // the main thread, which the start timer's observeOn(mainThread) ensures.
        frameMonitor = new FrameMonitor();
        frameMonitor.start((gapMs) -> {
            onFreezeDetected(gapMs);
        });
    }

    private void onFreezeDetected(long gapMs) {
        // Each freeze is recorded with its gap. The collector later reads these as freeze counts
        // and the maximum duration.
        reporter.recordFreeze(gapMs);
        AppLog.warn("TelemetryScheduler::FrameMonitor detected freeze: " + gapMs + "ms");

        WebViewRecovery recovery = App.getInstance().webViewRecovery;
        // Recovery is only asked to act on a hang when it has already seen load failures; a freeze
        // on its own is just recorded.
        if (recovery != null && recovery.hasLoadFailures()) {
            recovery.onHangDetected();
        }
    }

    private void stopFrameMonitor() {
        if (frameMonitor != null) {
            frameMonitor.stop();
            frameMonitor = null;
        }
    }

    // ========== HDMI Observer ==========

    private void observeHdmi() {
        // Without a display controller there is no HDMI trigger, but the timed reports still run.
        if (hdmiMonitor == null) return;

        // distinctUntilChanged passes only real state flips, so repeated identical HDMI states do
        // not cause extra reports.
        hdmiSubscription = hdmiMonitor.observeConnection()
                .distinctUntilChanged()
                .observeOn(schedulers.io())
                .subscribe(this::onHdmiChanged, this::logHdmiObserverError);

        disposables.add(hdmiSubscription);
    }

    /**
     * Trigger an immediate health report (bypass 1-hour wait).
     */
    public void triggerImmediateHealthReport(String trigger) {
        // Calls made before start() or after stop() are dropped, not queued.
        if (!running) {
            return;  // Telemetry not started yet
        }
        AppLog.debug("TelemetryScheduler::triggerImmediateHealthReport called, trigger=" + trigger);
        healthReportTrigger.onNext(trigger);
    }

    /**
     * Set device reference for heavy content metrics.
     */
    public void setDevice(Device device) {
        collector.setDevice(device);
    }

    /**
     * Start telemetry collection and observation.
     * Does nothing if already running.
     */
    public void start() {
        if (running) return;
        // The flag is set before any subscription exists, so a second start() returns at the check
        // above.
        running = true;

        // Store app start uptime for appUptimeHour metric (SystemClock.uptimeMillis excludes deep sleep)
        collector.setAppStartUptime(SystemClock.uptimeMillis());

        // Observe HDMI changes (immediate trigger)
        observeHdmi();

        // Schedule recurring health report sending (1 hour interval)
        scheduleHealthReports();

        // Schedule Crashlytics metrics updates (5 minute interval)
        scheduleCrashlyticsUpdates();

        // Start freeze monitoring after 5 seconds
        freezeStartSubscription = Single.timer(5L, TimeUnit.SECONDS)
                .observeOn(schedulers.mainThread())
                .subscribe(
                        tick -> onFreezeTick(tick),
                        throwable -> logFreezeMonitorError(throwable)
                );
        // Adding the timer to the composite lets disposables.clear() in stop() cancel a pending
        // freeze-monitor start.
        disposables.add(freezeStartSubscription);

        AppLog.debug("TelemetryScheduler::TelemetryScheduler started");
    }

    /**
     * Stop all telemetry collection.
     * Cancels all Rx subscriptions and resources.
     */
    public void stop() {
        // Clearing the flag first makes any freeze tick already in flight skip startFrameMonitor.
        running = false;

        // Dispose all remaining Rx disposables
        disposables.clear();

        // Clean up individual subscriptions
        if (hdmiSubscription != null) {
            // clear() above has already disposed this subscription; calling dispose again has no
            // effect, and only the field reset matters here.
            hdmiSubscription.dispose();
            hdmiSubscription = null;
        }
        if (freezeStartSubscription != null) {
            freezeStartSubscription.dispose();
            freezeStartSubscription = null;
        }
        // This removes the pending Choreographer callback, so no further freezes are reported.
        stopFrameMonitor();

        AppLog.debug("TelemetryScheduler::TelemetryScheduler stopped");
    }

    // ========== Event Handlers & Error Logging ==========

    private void onCrashlyticsTick(Object tick) {
        // The tick value is ignored, since timer ticks and subject events all lead to the same
        // update.
        updateCrashlyticsKeys();
    }

    private void logCrashlyticsSchedulerError(Throwable error) {
        AppLog.error("TelemetryScheduler::Crashlytics update scheduler error: " + error.getMessage());
    }

    private void onHdmiChanged(boolean isConnected) {
        // The report still passes the 5 s debounce, so rapid plug and unplug events collapse into
        // one report.
        triggerImmediateHealthReport("hdmi_change");
        AppLog.debug("TelemetryScheduler::HDMI status changed: " + (isConnected ? "connected" : "disconnected"));
    }

    private void logHdmiObserverError(Throwable error) {
        AppLog.error("TelemetryScheduler::HDMI status observer error: " + error.getMessage());
    }

    private void logHealthSchedulerError(Throwable error) {
        AppLog.error("TelemetryScheduler::Health report scheduler error: " + error.getMessage());
    }

    /** MainViewModel's name for triggerImmediateHealthReport. */
    public void trigger(String reason) { triggerImmediateHealthReport(reason); }
}
