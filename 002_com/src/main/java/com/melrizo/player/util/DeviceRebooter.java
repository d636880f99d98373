package com.melrizo.player.util;

import android.content.Context;
import android.os.PowerManager;

/** Reboots the device: root shell first, else the system's reboot (system / device-owner apps). */
public class DeviceRebooter {

    public static boolean reboot(Context context) {
        if (ShellCommands.run(new String[]{"reboot"})) {
            return true;
        }
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                pm.reboot(null);
                return true;
            }
        } catch (SecurityException e) {
            Logger.info("DeviceRebooter::reboot not permitted: " + e.getMessage());
        }
        return false;
    }
}
