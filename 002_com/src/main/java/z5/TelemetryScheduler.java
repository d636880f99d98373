package z5;

import app.binding.WebViewRecovery;
import display.HdmiMonitor;
import app.di3.Loader;

import T5.l;
import T5.r;

import android.content.Context;
import android.os.SystemClock;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.HealthMetrics;

import core.AppComponent;

import W5.a_2;
import W5.b;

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

    private final Loader reporter;
    private final AppComponent schedulers;
    private final HdmiMonitor hdmiMonitor;
    private final a_2 disposables = new a_2();

    private final DeviceHealthCollector collector;

    private b hdmiSubscription;
    private b freezeStartSubscription;

    private volatile boolean running = false;
    private final PublishSubject<String> healthReportTrigger = PublishSubject.create();
    private final PublishSubject<Object> crashlyticsUpdateTrigger = PublishSubject.create();

    private FrameMonitor frameMonitor;

    public TelemetryScheduler(Context context,
                              Loader reporter,
                              AppComponent schedulers,
                              HdmiMonitor hdmiMonitor) {
        this.reporter = reporter;
        this.schedulers = schedulers;
        this.hdmiMonitor = hdmiMonitor;


        this.collector = new DeviceHealthCollector(context, reporter, hdmiMonitor);
    }

    // ========== Health Metrics (delegated to DeviceHealthCollector) ==========

    private void scheduleHealthReports() {
        // Hourly timer
        l<String> hourlyTimer = l.U(0L, 1L, TimeUnit.HOURS)
                .Z(tick -> "scheduled");

        b healthSub = l.a0(hourlyTimer, healthReportTrigger)
                .q(5L, TimeUnit.SECONDS)
                .b0(schedulers.io())
                .m0(this::sendHealthReport, this::logHealthSchedulerError);

        disposables.b(healthSub);
    }

    private void sendHealthReport(String trigger) {
        try {
            HealthMetrics metrics = collector.collectHealthMetrics();
            metrics.trigger = trigger;
            reporter.sendHealthReport(metrics);
        } catch (Exception e) {
            AppLog.error("TelemetryScheduler::Error sending health report: " + e.getMessage());
        }
    }

    // ========== Crashlytics Metrics (delegated to DeviceHealthCollector) ==========

    private void scheduleCrashlyticsUpdates() {
        // 5-minute recurring timer
        l<Long> crashlyticsTimer = l.U(0L, 5L, TimeUnit.MINUTES);

        b sub = l.a0(crashlyticsTimer, crashlyticsUpdateTrigger)
                .q(5L, TimeUnit.SECONDS)  // debounce 5s
                .b0(schedulers.io())
                .m0(tick -> onCrashlyticsTick(tick), this::logCrashlyticsSchedulerError);

        disposables.b(sub);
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
        if (running) {
            startFrameMonitor();
        }
    }

    private void logFreezeMonitorError(Throwable error) {
        AppLog.error("TelemetryScheduler::Freeze monitor delay error: " + error.getMessage());
    }

    private void startFrameMonitor() {
        frameMonitor = new FrameMonitor();
        frameMonitor.start((gapMs) -> {
            onFreezeDetected(gapMs);
        });
    }

    private void onFreezeDetected(long gapMs) {
        reporter.recordFreeze(gapMs);
        AppLog.warn("TelemetryScheduler::FrameMonitor detected freeze: " + gapMs + "ms");

        WebViewRecovery recovery = App.getInstance().deviceManager;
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
        if (hdmiMonitor == null) return;

        hdmiSubscription = hdmiMonitor.observeConnection()
                .w()
                .b0(schedulers.io())
                .m0(this::onHdmiChanged, this::logHdmiObserverError);

        disposables.b(hdmiSubscription);
    }

    /**
     * Trigger an immediate health report (bypass 1-hour wait).
     */
    public void triggerImmediateHealthReport(String trigger) {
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
        freezeStartSubscription = r.I(5L, TimeUnit.SECONDS)
                .v(schedulers.mainThread())
                .D(
                        tick -> onFreezeTick(tick),
                        throwable -> logFreezeMonitorError(throwable)
                );
        disposables.b(freezeStartSubscription);

        AppLog.debug("TelemetryScheduler::TelemetryScheduler started");
    }

    /**
     * Stop all telemetry collection.
     * Cancels all Rx subscriptions and resources.
     */
    public void stop() {
        running = false;

        // Dispose all remaining Rx disposables
        disposables.e();

        // Clean up individual subscriptions
        if (hdmiSubscription != null) {
            hdmiSubscription.g();
            hdmiSubscription = null;
        }
        if (freezeStartSubscription != null) {
            freezeStartSubscription.g();
            freezeStartSubscription = null;
        }
        stopFrameMonitor();

        AppLog.debug("TelemetryScheduler::TelemetryScheduler stopped");
    }

    // ========== Event Handlers & Error Logging ==========

    private void onCrashlyticsTick(Object tick) {
        updateCrashlyticsKeys();
    }

    private void logCrashlyticsSchedulerError(Throwable error) {
        AppLog.error("TelemetryScheduler::Crashlytics update scheduler error: " + error.getMessage());
    }

    private void onHdmiChanged(boolean isConnected) {
        triggerImmediateHealthReport("hdmi_change");
        AppLog.debug("TelemetryScheduler::HDMI status changed: " + (isConnected ? "connected" : "disconnected"));
    }

    private void logHdmiObserverError(Throwable error) {
        AppLog.error("TelemetryScheduler::HDMI status observer error: " + error.getMessage());
    }

    private void logHealthSchedulerError(Throwable error) {
        AppLog.error("TelemetryScheduler::Health report scheduler error: " + error.getMessage());
    }
}
