package z5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.HardwarePropertiesManager;
import android.os.SystemClock;

import app.display.DisplayController;
import app.di3.AppDependencies;

import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.HealthMetrics;
import com.melrizo.player.vo.NetworkDetail;
import com.melrizo.player.vo.StorageStat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Builds two metric snapshots from the same counters. collectHealthMetrics consumes counters
 * through take...() and zeroes the delta baselines. collectCrashlyticsMetrics reads running totals
 * and keeps a 60-sample window of per-call deltas.
 */
public class DeviceHealthCollector {

    private final Context context;
    private final AppDependencies counters;
    private final DisplayController hdmiMonitor;

    // Max CPU temperature since the last health report
    private int maxTempCpu = -1;

    // App start uptime (SystemClock.uptimeMillis when telemetry started)
    private long appStartUptime = 0;

    // Delta tracking for counters (last-read snapshots)
    private int lastDropFrameTotal = 0;
    private int lastWebViewKilledTotal = 0;
    private int lastWebViewHangTotal = 0;
    private int lastTrimMemoryTotal = 0;

    // Ring buffer history: 60 slots, one sample per Crashlytics update
    // Front of queue = oldest sample, back of queue = newest sample
    // maxOfHistory() scans all entries, sumOfHistory() sums all entries
    private static final int MAX_HISTORY = 60;
    private final java.util.ArrayDeque<Integer> tempHistory = new java.util.ArrayDeque<>(MAX_HISTORY);
    private final java.util.ArrayDeque<Integer> dropFrameHistory = new java.util.ArrayDeque<>(MAX_HISTORY);
    private final java.util.ArrayDeque<Integer> webViewKilledHistory = new java.util.ArrayDeque<>(MAX_HISTORY);
    private final java.util.ArrayDeque<Integer> webViewHangHistory = new java.util.ArrayDeque<>(MAX_HISTORY);
    private final java.util.ArrayDeque<Integer> trimMemoryHistory = new java.util.ArrayDeque<>(MAX_HISTORY);
    private final java.util.ArrayDeque<Integer> freezeHistory = new java.util.ArrayDeque<>(MAX_HISTORY);

    // Freeze delta tracking
    private int lastFreezeTotal = 0;

    // Device reference for heavy content check
    private volatile Device device;

    public DeviceHealthCollector(Context context, AppDependencies counters, DisplayController hdmiMonitor) {
        this.context = context;
        this.counters = counters;
        this.hdmiMonitor = hdmiMonitor;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setAppStartUptime(long timeMs) {
        this.appStartUptime = timeMs;
    }

    // ========== PUBLIC API ==========

    /**
     * Collect metrics for health report API (HealthReport).
     * Includes network details, HDMI status, ping results, all counters.
     */
    public HealthMetrics collectHealthMetrics() {
        HealthMetrics m = new HealthMetrics();

        // System health
        m.tempCpu = getCpuTemperature();
        // Integer division floors to whole megabytes: 1,610,612,736 available bytes gives 1536 MB.
        m.ramFreeMb = DeviceInfoUtils.getMemoryInfo(context).available / (1024L * 1024L);

        StorageStat disk = AppUtils.getStorageStat();
        // With no storage stat, diskFreeMb keeps its default value.
        if (disk != null) {
            m.diskFreeMb = disk.available / (1024L * 1024L);
        }

        // Device uptime: SystemClock.elapsedRealtime() includes deep sleep time
        m.deviceUptimeHour = (float) (Math.round(SystemClock.elapsedRealtime() / (60.0 * 60.0 * 1000.0) * 100.0) / 100.0);

        // Network
        m.netType = getNetworkType();
        NetworkDetail networkDetail = EnvironmentUtils.getNetworkDetail(context);
        // Other network types leave wifiRssi at its default.
        if ("wifi".equals(m.netType)) {
            m.wifiRssi = networkDetail.wifiStrength;
        }

        // Blocks the calling thread for up to 3 seconds.
        m.pingSuccess = canReachInternet();

        // Display metrics; the delta baseline is zeroed after each report
        m.dropFrameCount = counters.takeDropFrameCount();
        // With the baseline at zero, the next Crashlytics delta equals the whole
        // getDropFrameCount() value read at that time. The other zeroed baselines below follow the
        // same rule.
        lastDropFrameTotal = 0;

        // HDMI
        if (hdmiMonitor != null) {
            m.hdmiStatus = hdmiMonitor.isConnected() ? "connected" : "disconnected";
        } else {
            m.hdmiStatus = "unknown";
        }

        // Playback stability metrics; delta baselines are zeroed after each report
        m.trimMemoryCount = counters.takeTrimMemoryCount();
        lastTrimMemoryTotal = 0;

        m.webViewKilledCount = counters.takeWebViewKilledCount();
        lastWebViewKilledTotal = 0;

        m.webViewHangCount = counters.takeWebViewHangCount();
        lastWebViewHangTotal = 0;

        m.netDisconnectedCount = counters.takeNetDisconnectedCount();

        // Temperature max since the last report, then reset
        m.maxTempCpu = maxTempCpu;
        // -1 means no Crashlytics sample has been taken since this report. Only
        // collectCrashlyticsMetrics raises the value again, so the reported max covers samples
        // taken between two health reports.
        maxTempCpu = -1;

        // App uptime: SystemClock.uptimeMillis() excludes deep sleep
        if (appStartUptime > 0) {
            // Only reached once setAppStartUptime() has stored a positive time; otherwise
            // appUptimeHour keeps its default.
            long appUptimeMs = SystemClock.uptimeMillis() - appStartUptime;
            m.appUptimeHour = (float) (Math.round(appUptimeMs / (60.0 * 60.0 * 1000.0) * 100.0) / 100.0);
        }

        // Heavy content flag
        m.heavyContent = device != null && device.has4ZoneHeavy();

        // Freeze diagnostics; the delta baseline is zeroed after each report
        m.freezeCount = counters.takeFreezeCount();
        m.maxFreezeDurationMs = counters.takeMaxFreezeDuration();
        lastFreezeTotal = 0;

        // ExoPlayer video info
        m.videoInfo = counters.getLastVideoInfo();

        return m;
    }

    /**
     * Collect metrics for Crashlytics custom keys.
     * Includes: tempCpu, ramFreeMb, history-based maxTempCpu + 5 counters, max freeze duration,
     * appUptimeHour, deviceUptimeHour, heavy content flag.
     */
    public CrashlyticsMetrics collectCrashlyticsMetrics() {
        CrashlyticsMetrics m = new CrashlyticsMetrics();

        // System health
        int currentTemp = getCpuTemperature();
        m.tempCpu = currentTemp;
        // A failed reading (-1) never raises the running max, since -1 is also its reset value.
        if (currentTemp > maxTempCpu) maxTempCpu = currentTemp;
        m.ramFreeMb = DeviceInfoUtils.getMemoryInfo(context).available / (1024L * 1024L);

        // Update history ring buffers
        addSample(tempHistory, currentTemp);

        // Update delta buffers
        int dfT = counters.getDropFrameCount();
        // Example: totals of 7 then 12 on consecutive calls give deltas of 7 and 5. The first call
        // after start, or after a health report, counts from zero.
        int dfDelta = dfT - lastDropFrameTotal;
        lastDropFrameTotal = dfT;
        addSample(dropFrameHistory, dfDelta);

        int webKilledT = counters.getWebViewKilledCount();
        int webKilledDelta = webKilledT - lastWebViewKilledTotal;
        lastWebViewKilledTotal = webKilledT;
        addSample(webViewKilledHistory, webKilledDelta);

        int webHangT = counters.getWebViewHangCount();
        int webHangDelta = webHangT - lastWebViewHangTotal;
        lastWebViewHangTotal = webHangT;
        addSample(webViewHangHistory, webHangDelta);

        // Playback stability deltas
        int trimT = counters.getTrimMemoryCount();
        int trimDelta = trimT - lastTrimMemoryTotal;
        lastTrimMemoryTotal = trimT;
        addSample(trimMemoryHistory, trimDelta);

        int freezeT = counters.getFreezeCount();
        int freezeDelta = freezeT - lastFreezeTotal;
        lastFreezeTotal = freezeT;
        addSample(freezeHistory, freezeDelta);

        // Calculate history-based metrics
        m.maxTempCpu1h = maxOfHistory(tempHistory);
        m.dropFrame1h = sumOfHistory(dropFrameHistory);
        m.webViewKilled1h = sumOfHistory(webViewKilledHistory);
        m.webViewHang1h = sumOfHistory(webViewHangHistory);
        m.trimMemory1h = sumOfHistory(trimMemoryHistory);
        m.freezeCount1h = sumOfHistory(freezeHistory);
        // Max freeze duration is read straight from the counters, not from a history window.
        m.maxFreezeDuration1h = counters.getMaxFreezeDurationMs();

        // Durations
        if (appStartUptime > 0) {
            long appUptimeMs = SystemClock.uptimeMillis() - appStartUptime;
            m.appUptimeHour = (float) (Math.round(appUptimeMs / (60.0 * 60.0 * 1000.0) * 100.0) / 100.0);
        }
        m.deviceUptimeHour = (float) (Math.round(SystemClock.elapsedRealtime() / (60.0 * 60.0 * 1000.0) * 100.0) / 100.0);

        // Heavy content flag
        m.heavyContent = device != null && device.has4ZoneHeavy();

        return m;
    }

    // ========== PRIVATE HELPERS ==========

    private String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "none";
            }
            android.net.NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) {
                return "none";
            }
            // These strings are compared elsewhere in this class; "wifi" gates the RSSI field.
            switch (netInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                case ConnectivityManager.TYPE_MOBILE:
                    return "cellular";
                default:
                    return "other";
            }
        } catch (Exception e) {
            // Any exception here is reported as "unknown" rather than failing the report, for
            // example a SecurityException when network-state permission is missing.
            return "unknown";
        }
    }

    private boolean canReachInternet() {
        try {
            // The target host can be overridden with the melrizo.pingHost system property. An
            // unresolvable host throws UnknownHostException, an IOException, and so reports false.
            java.net.InetAddress addr = java.net.InetAddress.getByName(System.getProperty("melrizo.pingHost", "8.8.8.8"));
            return addr.isReachable(3000); // 3-second timeout
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Read CPU temperature using multiple fallback methods.
     * Tries in order:
     * 1. HardwarePropertiesManager (Android 7.0+)
     * 2. sysfs thermal zones (multiple paths)
     * Returns -1 if all methods fail.
     */
    private int getCpuTemperature() {
        return readCpuTemperature(context);
    }

    /**
     * Public static helper.
     * Tries HardwareProperties then sysfs fallback paths.
     * Returns -1 if all methods fail.
     */
    public static int readCpuTemperature(Context context) {
        // Try HardwarePropertiesManager first (Android 7.0+)
        int temp = readCpuTemperatureFromHardwareManager(context);
        // Only positive readings count, so a 0 or negative value is treated as a failure and the
        // next source is tried.
        if (temp > 0) {
            return temp;
        }

        // Fallback to sysfs paths (Linux thermal zones)
        temp = readCpuTemperatureFromSysfs();
        if (temp > 0) {
            return temp;
        }

        AppLog.error("DeviceHealthCollector::readCpuTemperature - all methods failed, returning -1");
        return -1;
    }

    /**
     * Read CPU temperature using HardwarePropertiesManager (Android 7.0+).
     * Uses the first current CPU temperature reported.
     *
     * @param context Application context
     * @return Temperature in Celsius (int), or -1 if not available
     */
    private static int readCpuTemperatureFromHardwareManager(Context context) {
        // HardwarePropertiesManager exists only from API 24 (N); older devices go straight to -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Callers without the required privilege get a SecurityException, which is caught
                // below and logged at debug level.
                HardwarePropertiesManager hardwareManager =
                    (HardwarePropertiesManager) context.getSystemService(Context.HARDWARE_PROPERTIES_SERVICE);
                if (hardwareManager != null) {
                    // TYPE_CPU = 0, SOURCE_CURRENT = 0
                    float[] temps = hardwareManager.getDeviceTemperatures(0, 0);
                    // The cast truncates toward zero: 45.9 °C becomes 45.
                    if (temps.length > 0 && temps[0] != HardwarePropertiesManager.UNDEFINED_TEMPERATURE) {
                        return (int) temps[0];
                    }
                }
            } catch (Exception e) {
                AppLog.debug("DeviceHealthCollector::readCpuTemperatureFromHardwareManager - not available: " + e.getMessage());
            }
        }
        return -1; // Not available on this device
    }

    /**
     * Read CPU temperature from sysfs thermal zones (multiple paths to try).
     * Different Android devices use different thermal zone configurations.
     *
     * @return Temperature in Celsius (int), or -1 if all paths fail
     */
    private static int readCpuTemperatureFromSysfs() {
        // Try multiple temperature paths in order
        String[] tempPaths = {
            "/sys/class/thermal/thermal_zone0/temp",        // Most common (zone0)
            "/sys/class/thermal/thermal_zone1/temp",        // Alternative (zone1)
            "/sys/class/thermal/thermal_zone2/temp",        // Alternative (zone2)
            "/sys/devices/virtual/thermal/thermal_zone0/temp",  // Virtual thermal zone
            "/sys/devices/platform/coretemp.0/temp1_input", // x86 core temp
            "/sys/class/hwmon/hwmon0/temp1_input",          // Hwmon (some devices)
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp" // CPU0 freq temp
        };

        // The first existing file whose first line parses as an integer ends the search, whatever
        // its value. Unreadable or non-numeric files fall through to the next path.
        for (String path : tempPaths) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    String line = reader.readLine();
                    reader.close();

                    if (line != null) {
                        int temp = Integer.parseInt(line.trim());
                        // Handle millidegrees (divide by 1000) vs degrees
                        if (temp > 1000) {
                            // 45000 millidegrees becomes 45, and integer division drops the
                            // fraction (45999 gives 45). Values of 1000 or less are taken as
                            // degrees.
                            temp = temp / 1000;
                        }
                        return temp;
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // Try next path
            }
        }

        return -1;
    }


    // ========== HISTORY HELPERS ==========

    /**
     * Add a sample to the ring buffer. If full, drop the oldest (first) entry.
     * This creates a sliding window: each addition moves forward in time and drops the oldest sample.
     */
    private void addSample(java.util.ArrayDeque<Integer> history, int value) {
        // Caps each window at MAX_HISTORY (60) samples; the 61st add drops the first.
        if (history.size() >= MAX_HISTORY) {
            history.pollFirst(); // Drop the oldest sample from the beginning
        }
        history.addLast(value); // Add the new sample to the end
    }

    /**
     * Find the maximum value in the ring buffer.
     * Ignores null values; returns -1 if there is no larger value.
     */
    private int maxOfHistory(java.util.ArrayDeque<Integer> history) {
        // Starting at -1 keeps failed readings (-1) from counting. An empty or all-failed window
        // gives -1.
        int max = -1;
        for (Integer val : history) {
            if (val != null && val > max) {
                max = val;
            }
        }
        return max;
    }

    /**
     * Sum all values in the ring buffer.
     * Ignores null values.
     * Includes all samples that have been added, even before the buffer is full.
     */
    private int sumOfHistory(java.util.ArrayDeque<Integer> history) {
        // Example: a window holding 7, 5 and 0 sums to 12, the total increase across those three
        // calls.
        int sum = 0;
        for (Integer val : history) {
            if (val != null) {
                sum += val;
            }
        }
        return sum; // Return sum even if incomplete (early in app lifecycle)
    }
}
