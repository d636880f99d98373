package com.melrizo.player.util;

import android.app.AlarmManager;
import android.content.Context;

import com.melrizo.player.vo.LaunchReason;

/** System changes a provisioning config asks for. */
public class SystemSettings {

    /** Sets the system time zone (needs SET_TIME_ZONE: system or device-owner apps); false when not allowed. */
    public static boolean setTimeZone(Context context, String timeZone) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setTimeZone(timeZone);
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.info("SystemSettings::setTimeZone " + timeZone + " failed: " + e.getMessage());
            return false;
        }
    }

    /** Reloads Wi-Fi so a WifiConfigStore.xml copied in by the root shell takes effect. */
    public static boolean applyWifiChanges(Context context) {
        return ShellCommands.run(new String[]{"svc wifi disable", "svc wifi enable"});
    }

    /** Restarts the player so the saved device update is applied on start. */
    public static void applyUpdate(Context context) {
        DeviceInfoUtils.restartApp(context, LaunchReason.PROVISIONING.getValue());
    }
}
