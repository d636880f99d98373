/*
 * Groups configuration values, mostly intervals and version-gate messages, as public fields. Two
 * getters return stored intervals, and one of them falls back to a default.
 */
package com.melrizo.player.vo;

public class AppConfig {

    /**
     * 5 * 60 gives 300.
     */
    public static final int ENSURE_POLLING_INTERVAL_DEFAULT = 5 * 60;

    public static final int POLLING_INTERVAL_DEFAULT =  4;
    public static final int HEART_BEAT_DEFAULT = 30;
    private static final int RETRY_DOWNLOAD_INTERVAL_DEFAULT = 10;

    public String minVersion;
    public String minVersionMsg;
    public String recommendedVersion;
    public String recommendedVersionMsg;
    public Boolean wsEnabled;
    public PowerByMelriZo powerbyMelriZo;

    public int ensurePollingInterval;
    public int opsScheduleHdmiLock;

    /**
     * Returns longPollingInterval as stored, with no default applied, so it stays 0 until set.
     */
    public int getPollingInterval() {
        return longPollingInterval;
    }

    public int longPollingInterval = 0;
    public int delayInterval = 0;
    public int heartBeatInterval = 10;
    public int scheduleCheckingInterval = 0;
    public int accountStatusCheckInterval = 0;
    public int extractVideoTimeOut = 0;
    public int downloadRetryInterval = 0;
    public int apiTimeOut = 0;

    public int getHeartBeatInterval() { return heartBeatInterval;}

    /**
     * Any value of 0 or below falls back to 10: a stored 0 or -3 returns 10, while 15 returns 15.
     */
    public int getDownloadRetryInterval() {
        return downloadRetryInterval > 0 ? downloadRetryInterval : RETRY_DOWNLOAD_INTERVAL_DEFAULT;
    }

}
