package com.melrizo.player.util;

import android.content.Context;
import android.content.Intent;

import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceRequest;

/**
 * Publishes the device's identity and pairing state to other apps on the box (MDM/provisioning agents)
 * as local broadcasts of this package.
 */
public final class ReportUtils {
    public static final String ACTION_CONFIG = "com.melrizo.player.REPORT_CONFIG";
    public static final String ACTION_DEVICE = "com.melrizo.player.REPORT_DEVICE";
    public static final String ACTION_PAIRED = "com.melrizo.player.REPORT_PAIRED";

    private ReportUtils() {
    }

    public static void reportConfig(Context context, DeviceRequest request, Device device, int reportInterval) {
        Intent intent = new Intent(ACTION_CONFIG);
        intent.putExtra("uuid", request.UUID);
        intent.putExtra("deviceId", device._id);
        intent.putExtra("reportInterval", reportInterval);
        context.sendBroadcast(intent);
    }

    public static void reportDevice(Context context, DeviceRequest request, Device device) {
        Intent intent = new Intent(ACTION_DEVICE);
        intent.putExtra("uuid", request.UUID);
        intent.putExtra("pairingCode", request.pairingCode);
        intent.putExtra("deviceName", device.deviceName);
        context.sendBroadcast(intent);
    }

    public static void reportPaired(Context context, boolean paired) {
        Intent intent = new Intent(ACTION_PAIRED);
        intent.putExtra("paired", paired);
        context.sendBroadcast(intent);
    }
}
