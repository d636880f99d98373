package com.melrizo.player.vo;

/**
 * One round of metrics, all public and mutable. Counters start at 0 and strings at "unknown" or
 * null. Temperatures start at -1 and RSSI at -127 until they are set.
 */
public class HealthMetrics {

    /**
     * Metrics
     */
    public int tempCpu = -1;      //	CPU Temp
    public long ramFreeMb = 0;     //	RAM Free (MB)
    public long diskFreeMb = 0;    // Disk Free (MB)
    public float deviceUptimeHour = 0; // Device Uptime (Hours)
    public String netType = "unknown"; // Net Type
    public int wifiRssi = -127; // Wi-Fi RSSI
    public boolean pingSuccess = false; // Ping Success
    public int dropFrameCount = 0; // Dropped Frames Count
    public String hdmiStatus = "unknown";   // HDMI Connected Status
    public int trimMemoryCount = 0; // WebView Trim Memory Count
    public int webViewKilledCount = 0; // Times WebView was killed
    public int webViewHangCount = 0; // WebView Hang Count
    public int maxTempCpu = -1;    //	Max CPU Temp
    public int netDisconnectedCount = 0;
    public float appUptimeHour = 0; // App Uptime (hr)
    public boolean heavyContent = false;
    public int freezeCount = 0; // freeze event counter
    public long maxFreezeDurationMs = 0; // max freeze event duration (ms)
    public String videoInfo = null;   // Current playing video info
    public String trigger = null;
}
