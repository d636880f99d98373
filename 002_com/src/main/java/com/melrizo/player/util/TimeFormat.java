package com.melrizo.player.util;

/** Times sent to the server. */
public class TimeFormat {

    /** Now, ISO 8601 UTC. */
    public static String currentTime() {
        return DateUtils.formatNow();
    }

    /** The device's time, ISO 8601 UTC (RegisterDevice.deviceTime). */
    public static String deviceTime() {
        return DateUtils.formatNow();
    }

    /** Now in epoch millis, as the text the REST path takes. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static long parse(String date) {
        return DateUtils.toMillis(date);
    }

    public static String format(long millis) {
        return DateUtils.formatDate(millis);
    }
}
