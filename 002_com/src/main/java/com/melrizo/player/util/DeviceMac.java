package com.melrizo.player.util;

/** Whether this device has a readable hardware MAC (Android hides it from apps as 02:00:00:00:00:00). */
public class DeviceMac {
    static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /** The MAC the app reads is not the device's own (hidden or unreadable). */
    public static boolean isMismatched() {
        return HIDDEN_MAC.equals(EnvironmentUtils.getMacAddress());
    }

    public static boolean isNetworkAvailable() {
        return EnvironmentUtils.isNetworkAvailable();
    }
}
