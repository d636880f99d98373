package com.melrizo.player.vo;

/** Values written as Crashlytics custom keys (collected by DeviceHealthCollector). */
public class CrashlyticsMetrics {
    public int tempCpu = -1;
    public long ramFreeMb = 0;
    public int maxTempCpu1h = -1;
    public int dropFrame1h = 0;
    public int webViewKilled1h = 0;
    public int webViewHang1h = 0;
    public int trimMemory1h = 0;
    public float appUptimeHour = 0;
    public float deviceUptimeHour = 0;
    public boolean heavyContent = false;
    public int freezeCount1h = 0;
    public long maxFreezeDuration1h = 0;
}
