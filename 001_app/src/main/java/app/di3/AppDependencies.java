package app.di3;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrizo.player.util.AppLauncher;
import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.BrowserInfo;
import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.HealthMetrics;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import z5.DeviceHealthCollector;

/**
 * Sends Firebase Analytics events and Crashlytics keys and breadcrumbs. Counters may be bumped
 * from any thread. get* reads leave them as they are, while take* reads return the value and zero
 * it.
 */
public class AppDependencies {
    private final Context context;
    private final FirebaseAnalytics analytics;
    private final FirebaseCrashlytics crashlytics;

    // Atomic counters; the take* methods read and reset them.
    private final AtomicInteger dropFrameCount = new AtomicInteger(0);     // cumulative dropped frames since last reset
    private final AtomicInteger trimMemoryCount = new AtomicInteger(0);   // cumulative onTrimMemory calls since last reset
    private final AtomicInteger webViewKilledCount = new AtomicInteger(0); // cumulative WebView kills since last reset
    private final AtomicInteger webViewHangCount = new AtomicInteger(0);   // cumulative WebView hangs since last reset
    private final AtomicInteger netDisconnectedCount = new AtomicInteger(0); // cumulative network disconnects since last reset
    private final AtomicInteger freezeCount = new AtomicInteger(0);        // cumulative freeze count since last reset
    private final AtomicLong maxFreezeDurationMs = new AtomicLong(0);      // max freeze duration in ms since last reset
    /**
     * Volatile so getLastVideoInfo on another thread sees the latest string written by
     * setVideoInfo.
     */
    private volatile String lastVideoInfo = null; // last video that was playing: "name|width|height|fps"

    public AppDependencies(Context context) {
        this.context = context;
        this.analytics = FirebaseAnalytics.getInstance(context);
        this.crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Unlisted reason codes map to null, so logAppLaunch leaves latest_exit_reason out instead of
     * sending a wrong label.
     */
    private String exitReasonName(int reason) {
        return switch (reason) {
            case ApplicationExitInfo.REASON_ANR -> "anr";
            case ApplicationExitInfo.REASON_CRASH -> "crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE -> "crash_native";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "dependency_died";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive_resource";
            case ApplicationExitInfo.REASON_EXIT_SELF -> "exit_self";
            case ApplicationExitInfo.REASON_FREEZER -> "freezer";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "init_failure";
            case ApplicationExitInfo.REASON_LOW_MEMORY -> "low_memory";
            case ApplicationExitInfo.REASON_OTHER -> "other";
            case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "package_state_change";
            case ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "package_updated";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "permission_change";
            case ApplicationExitInfo.REASON_SIGNALED -> "signaled";
            case ApplicationExitInfo.REASON_USER_REQUESTED -> "user_requested";
            case ApplicationExitInfo.REASON_USER_STOPPED -> "user_stopped";
            case ApplicationExitInfo.REASON_UNKNOWN -> "unknown_reason";
            default -> null;
        };
    }

    /**
     * last_video_info is added only when present. net_type and hdmi_status are always put, even
     * when null.
     */
    private static Bundle buildHealthBundle(HealthMetrics m) {
        Bundle b = new Bundle();
        b.putInt("temp_cpu", m.tempCpu);
        b.putLong("ram_free_mb", m.ramFreeMb);
        b.putLong("disk_free_mb", m.diskFreeMb);
        b.putFloat("device_uptime_hour", m.deviceUptimeHour);
        b.putString("net_type", m.netType);
        b.putInt("wifi_rssi", m.wifiRssi);
        b.putBoolean("ping_success", m.pingSuccess);
        b.putInt("drop_frame_count", m.dropFrameCount);
        b.putString("hdmi_status", m.hdmiStatus);
        b.putInt("trim_memory_count", m.trimMemoryCount);
        b.putInt("webview_killed_count", m.webViewKilledCount);
        b.putInt("webview_hang_count", m.webViewHangCount);
        b.putInt("max_temp_cpu", m.maxTempCpu);
        b.putInt("net_disconnected_count", m.netDisconnectedCount);
        b.putFloat("app_uptime_hour", m.appUptimeHour);
        b.putBoolean("heavy_content", m.heavyContent);
        b.putInt("freeze_count", m.freezeCount);
        b.putLong("max_freeze_duration_ms", m.maxFreezeDurationMs);
        if (m.videoInfo != null) {
            b.putString("last_video_info", m.videoInfo);
        }
        return b;
    }

    /**
     * Get the most recent process exit reason (API 30+). Returns null on API < 30,
     * if no history is available or on error.
     */
    private String getLatestExitReason() {
        // getHistoricalProcessExitReasons exists only from API 30, so older devices always get
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // pid 0 selects all processes of the package and maxNum 1 keeps only the newest
                // record, so the first entry is the latest exit.
                List<ApplicationExitInfo> list = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 1);
                if (!list.isEmpty()) {
                    return exitReasonName(list.get(0).getReason());
                }
            } catch (Exception e) {
                Logger.info("AppAnalytic::getLatestExitReason error: " + e.getMessage());
            }
        }
        return null;
    }

    public void logHealthReport(HealthMetrics metrics) {
        Bundle b = buildHealthBundle(metrics);

        // Add the trigger param when the report has one
        if (metrics.trigger != null) {
            b.putString("trigger", metrics.trigger);
        }

        analytics.logEvent("health_report", b);
        Logger.debug("AppAnalytic::logHealthReport" +
                        " - trigger=" + metrics.trigger +
                        ", temp=" + metrics.tempCpu + "C" +
                        ", maxTemp=" + metrics.maxTempCpu + "C" +
                        ", ram=" + metrics.ramFreeMb + "MB" +
                        ", disk=" + metrics.diskFreeMb + "MB" +
                        ", net=" + metrics.netType + ", rssi=" + metrics.wifiRssi +
                        ", ping=" + metrics.pingSuccess +
                        ", hdmi=" + metrics.hdmiStatus +
                        ", dropFrames=" + metrics.dropFrameCount +
                        ", trimMem=" + metrics.trimMemoryCount +
                        ", webViewKilled=" + metrics.webViewKilledCount +
                        ", webViewHang=" + metrics.webViewHangCount +
                        ", netDisconnect=" + metrics.netDisconnectedCount +
                        ", deviceUptime=" + metrics.deviceUptimeHour + "h" +
                        ", appUptime=" + metrics.appUptimeHour + "h" +
                        ", heavyContent=" + metrics.heavyContent +
                        ", freezeCount=" + metrics.freezeCount +
                        ", maxFreezeDuration=" + metrics.maxFreezeDurationMs + "ms" +
                        ", videoInfo=" + metrics.videoInfo);
    }

    public void logLowMemory() {
        analytics.logEvent("low_memory", null);
        recordEvent("low_memory");
        Logger.debug("AppAnalytic::logLowMemory");
    }

    /**
     * Record a video freeze event with its duration.
     */
    public void recordFreeze(long durationMs) {
        // The count is bumped before the max is raised, so a take between the two steps can see
        // the new count with the old max.
        freezeCount.incrementAndGet();
        // Update max atomically
        long prev;
        // Retries only while this duration beats the stored max. If another thread stores a larger
        // value first, the loop ends without writing. Example: max 300, threads with 500 and 800
        // leave 800 whatever the order.
        do {
            prev = maxFreezeDurationMs.get();
        } while (durationMs > prev && !maxFreezeDurationMs.compareAndSet(prev, durationMs));
        Logger.verbose("AppAnalytic::recordFreeze - duration=" + durationMs + "ms, totalCount=" + freezeCount.get());
    }

    /**
     * The breadcrumb is logged before the exception so it is part of the log attached to this
     * non-fatal.
     */
    public void recordNonFatal(Throwable t, String context) {
        // Add short breadcrumb so this event appears in Crashlytics logs
        crashlytics.log("Non-fatal error context: " + context);
        // Record exception for Non-fatal
        crashlytics.recordException(t);
    }

    /** Current app lifecycle state (e.g. "created", "started"), kept as a Crashlytics key. */
    public void setAppState(String state) {
        crashlytics.setCustomKey("app_state", state);
        Logger.debug("AppAnalytic::setAppState - " + state);
    }

    /** Sends the Crashlytics reports collected so far. */
    public void flush() {
        crashlytics.sendUnsentReports();
    }

    /**
     * deviceId becomes the user id in both Analytics and Crashlytics.
     */
    public void setDeviceId(String deviceId) {
        analytics.setUserId(deviceId);

        // Set deviceId to Crashlytics
        crashlytics.setUserId(deviceId);

        // Attach serialHash as user property and Crashlytics key
        String serial = AppLauncher.getSerial();
        // Stays null in the log line when the device gives no serial or the hash comes back empty;
        // no serial_hash key is set then.
        String serialHash = null;
        if (serial != null && !serial.isEmpty()) {
            serialHash = AppLauncher.hash(AppLauncher.getSerial());
            if (serialHash != null && !serialHash.isEmpty()) {
                analytics.setUserProperty("serial_hash", serialHash);
                crashlytics.setCustomKey("serial_hash", serialHash);
            }
        }

        BrowserInfo browserInfo = AppLauncher.getBrowserInfo(context);
        // Falls back to "unknown" so browser_version is always set.
        String browserVersion = browserInfo != null ? browserInfo.version : "unknown";

        // Attach browser version as Analytics user property
        analytics.setUserProperty("browser_version", browserVersion);

        // Attach browser version to every Crashlytics report
        crashlytics.setCustomKey("browser_version", browserVersion);

        Logger.debug("AppAnalytic::setDeviceId - uuid=" + deviceId +
                        ", serialHash=" + serialHash + ", browser=" + browserVersion);
    }

    /**
     * Track the currently playing video, so the info is available in custom keys
     * even if a crash happens mid-playback.
     */
    public void setVideoInfo(String name, int width, int height, float fps) {
        // A null name keeps the previous video info and Crashlytics key.
        if (name == null) return;
        // Example: "intro", 1920, 1080, 29.97f gives "intro|1920|1080|30.0".
        String info = String.format("%s|%d|%d|%.1f", name, width, height, fps);
        lastVideoInfo = info;
        crashlytics.setCustomKey("last_video_info", info);
        Logger.debug("AppAnalytic::setVideoInfo - " + info);
    }

    /**
     * Each key overwrites its previous value, so a crash report carries the latest snapshot only.
     */
    public void updateCrashlyticsKeys(CrashlyticsMetrics metrics) {
        crashlytics.setCustomKey("temp_cpu", metrics.tempCpu);
        crashlytics.setCustomKey("ram_free_mb", metrics.ramFreeMb);
        crashlytics.setCustomKey("drop_frame_1h", metrics.dropFrame1h);
        crashlytics.setCustomKey("max_temp_cpu_1h", metrics.maxTempCpu1h);
        crashlytics.setCustomKey("webview_killed_1h", metrics.webViewKilled1h);
        crashlytics.setCustomKey("webview_hang_1h", metrics.webViewHang1h);
        crashlytics.setCustomKey("trim_memory_1h", metrics.trimMemory1h);
        crashlytics.setCustomKey("app_uptime_hour", metrics.appUptimeHour);
        crashlytics.setCustomKey("device_uptime_hour", metrics.deviceUptimeHour);
        crashlytics.setCustomKey("heavy_content", metrics.heavyContent);
        crashlytics.setCustomKey("freeze_count_1h", metrics.freezeCount1h);
        crashlytics.setCustomKey("max_freeze_1h", metrics.maxFreezeDuration1h);
        Logger.debug("AppAnalytic::updateCrashlyticsKeys"
            + " - temp=" + metrics.tempCpu + "C"
            + ", ram=" + metrics.ramFreeMb + "MB"
            + ", maxTemp1h=" + metrics.maxTempCpu1h + "C"
            + ", dropFrame1h=" + metrics.dropFrame1h
            + ", webViewKilled1h=" + metrics.webViewKilled1h
            + ", webViewHang1h=" + metrics.webViewHang1h
            + ", trimMem1h=" + metrics.trimMemory1h
            + ", deviceUptime=" + metrics.deviceUptimeHour + "h"
            + ", appUptime=" + metrics.appUptimeHour + "h"
            + ", heavyContent=" + metrics.heavyContent
            + ", freezeCount1h=" + metrics.freezeCount1h
            + ", maxFreezeDuration1h=" + metrics.maxFreezeDuration1h + "ms");
    }

    public void addDropFrames(int count) {
        dropFrameCount.addAndGet(count);
    }

    /**
     * Get cumulative dropped frames since the last reset.
     */
    public int getDropFrameCount() {
        return dropFrameCount.get();
    }

    /**
     * Atomically get and reset cumulative freeze count.
     */
    public int takeFreezeCount() {
        // Each take resets on its own. A freeze recorded between takeFreezeCount and
        // takeMaxFreezeDuration is split across two windows.
        return freezeCount.getAndSet(0);
    }

    /**
     * Atomically get and reset max freeze duration.
     */
    public long takeMaxFreezeDuration() {
        return maxFreezeDurationMs.getAndSet(0);
    }

    /**
     * Atomically get and reset cumulative network disconnect count.
     */
    public int takeNetDisconnectedCount() {
        return netDisconnectedCount.getAndSet(0);
    }

    /**
     * Atomically get and reset cumulative dropped frames.
     */
    public int takeDropFrameCount() {
        // This also zeroes what getDropFrameCount returns afterwards.
        return dropFrameCount.getAndSet(0);
    }

    /**
     * Get cumulative freeze count since the last reset.
     */
    public int getFreezeCount() {
        return freezeCount.get();
    }

    /**
     * Get max freeze duration since the last reset.
     */
    public long getMaxFreezeDurationMs() {
        return maxFreezeDurationMs.get();
    }

    /**
     * Get cumulative WebView hang count since the last reset.
     */
    public int getWebViewHangCount() {
        return webViewHangCount.get();
    }

    /**
     * Get last video that was playing (for diagnosing mid-playback crashes).
     */
    public String getLastVideoInfo() {
        return lastVideoInfo;
    }

    /**
     * Get cumulative WebView killed count since the last reset.
     */
    public int getWebViewKilledCount() {
        return webViewKilledCount.get();
    }

    /**
     * Get cumulative onTrimMemory count since the last reset.
     */
    public int getTrimMemoryCount() {
        return trimMemoryCount.get();
    }

    public void incrementNetDisconnectedCount() {
        netDisconnectedCount.incrementAndGet();
    }

    public void incrementWebViewHangCount() {
        webViewHangCount.incrementAndGet();
    }

    public void incrementWebViewKilledCount() {
        webViewKilledCount.incrementAndGet();
    }

    public void incrementTrimMemoryCount() {
        trimMemoryCount.incrementAndGet();
    }

    /**
     * Atomically get and reset cumulative WebView killed count.
     */
    public int takeWebViewKilledCount() {
        return webViewKilledCount.getAndSet(0);
    }

    /**
     * Atomically get and reset cumulative WebView hang count.
     */
    public int takeWebViewHangCount() {
        return webViewHangCount.getAndSet(0);
    }

    /**
     * Atomically get and reset cumulative onTrimMemory count.
     */
    public int takeTrimMemoryCount() {
        return trimMemoryCount.getAndSet(0);
    }

    /**
     * exitType ends up in the breadcrumb name, e.g. "start_3rd_party" gives
     * "app_exit_start_3rd_party".
     */
    public void logAppExit(String exitType) {
        // Log app_exit event with the user exit type
        Bundle exitBundle = new Bundle();
        exitBundle.putString("user_exit", exitType);
        analytics.logEvent("app_exit", exitBundle);

        // Add short breadcrumb for user exit type in Crashlytics
        recordEvent("app_exit_" + exitType);
        Logger.debug("AppAnalytic::logAppExit - exitType=" + exitType);
    }

    public void logAppLaunch(String launchReason) {
        // A null reason is reported as "user".
        if (launchReason == null) launchReason = "user";

        String latestExitReason = getLatestExitReason();

        Bundle b = new Bundle();
        b.putString("launch_reason", launchReason);
        if (latestExitReason != null) {
            b.putString("latest_exit_reason", latestExitReason);
        }
        analytics.logEvent("app_launch", b);

        // Add short breadcrumb in Crashlytics for the app launch
        recordEvent("app_launch");
        Logger.debug("AppAnalytic::logAppLaunch - reason=" + launchReason + ", exitReason=" + latestExitReason);
    }

    /**
     * Log an app_recovered event with the current device status (temp, RAM).
     */
    public void logAppRecovered() {
        int temp = DeviceHealthCollector.readCpuTemperature(context);
        ActivityManager.MemoryInfo mi = AppLauncher.getMemoryInfo(context);
        // Integer division to whole MiB. Example: 1,572,864,000 bytes gives 1500.
        long ramFreeMb = mi.availMem / (1024L * 1024);
        Bundle b = new Bundle();
        b.putInt("temp_cpu", temp);
        b.putLong("ram_free_mb", ramFreeMb);
        analytics.logEvent("app_recovered", b);

        // Add short breadcrumb in Crashlytics
        recordEvent("app_recovered");
        Logger.debug("AppAnalytic::logAppRecovered - temp=" + temp + "C, ram=" + ramFreeMb + "MB");
    }

    /**
     * Add Crashlytics breadcrumb.
     */
    public void recordEvent(String event) {
        crashlytics.log(event);
    }

    /**
     * Log a device_updated event with the last updated date.
     */
    public void logDeviceUpdated(String lastUpdatedDate) {
        Bundle b = new Bundle();
        b.putString("last_updated_date", lastUpdatedDate);
        analytics.logEvent("device_updated", b);
        recordEvent("device_updated");
        Logger.debug("AppAnalytic::logDeviceUpdated - date=" + lastUpdatedDate);
    }
}
