/*
 * Turns one Bluetooth scan into a map ready for JSON encoding: account and device ids, the scan
 * start time in UTC, one entry per discovered device, what the player is currently showing and the
 * scanner preset. isValidDevice checks the two ids that buildPayload reads without checking, so
 * calling it first keeps those keys non-empty. Optional device fields are left out when empty or
 * null, while the three boolean flags are always present.
 */
package bluetoothscan;

import android.text.TextUtils;

import com.melrizo.player.util.DateUtils;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.ScheduleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bluetooth.BleScanResult;
import bluetooth.DeviceInfo2;

public class ScanPayloadBuilder {

    /**
     * Both the device id and the account id must be non-empty, and either one missing makes the
     * device invalid.
     */
    public boolean isValidDevice(Device device) {
        if (TextUtils.isEmpty(device._id)) {
            return false;
        }
        if (TextUtils.isEmpty(device.accountId)) {
            return false;
        }
        return true;
    }

    public Map buildPayload(long startScanTimeMillis, Map scanResults, Device device) {
        Map requestPayload = new HashMap<>();
        requestPayload.put("ACCOUNT_ID", device.accountId);
        requestPayload.put("DEVICE_ID", device._id);
        requestPayload.put("SCAN_TIME_UTC", DateUtils.formatUtc(new Date(startScanTimeMillis)));

        List deviceList = new ArrayList<>();
        // Only the map's values are used, and its keys never reach the payload. The values are
        // cast to BleScanResult, so a value of any other type fails here with a
        // ClassCastException.
        for (BleScanResult scanResult : (Collection<BleScanResult>) scanResults.values()) {
            DeviceInfo2 deviceInfo = scanResult.getDeviceInfo();
            Map deviceEntry = new HashMap<>();

            if (!TextUtils.isEmpty(deviceInfo.name)) {
                deviceEntry.put("DEVICE_NAME", deviceInfo.name);
            }
            if (!TextUtils.isEmpty(deviceInfo.address)) {
                deviceEntry.put("MAC_ADDRESS", deviceInfo.address);
            }
            if (!TextUtils.isEmpty(deviceInfo.bluetoothType)) {
                deviceEntry.put("BLUETOOTH_TYPE", deviceInfo.bluetoothType);
            }
            if (!TextUtils.isEmpty(deviceInfo.deviceType)) {
                deviceEntry.put("DEVICE_TYPE", deviceInfo.deviceType);
            }
            if (deviceInfo.rssi != null) {
                deviceEntry.put("SIGNAL_STRENGTH", deviceInfo.rssi);
            }
            if (deviceInfo.txPower != null) {
                deviceEntry.put("TXPOWER", deviceInfo.txPower);
            }
            if (!TextUtils.isEmpty(deviceInfo.model)) {
                deviceEntry.put("DEVICE_MODEL", deviceInfo.model);
            }
            if (deviceInfo.manufacturer != null) {
                // Formats the value as at least four uppercase hex digits; for example, 255
                // becomes "0x00FF".
                deviceEntry.put("MANUFACTURER", String.format("0x%04X", deviceInfo.manufacturer));
            }
            if (!TextUtils.isEmpty(deviceInfo.manufacturerName)) {
                deviceEntry.put("MANUFACTURER_NAME", deviceInfo.manufacturerName);
            }
            if (deviceInfo.appearanceValue != null) {
                deviceEntry.put("APPEARANCE_VALUE", String.format("0x%04X", deviceInfo.appearanceValue));
            }

            // These three booleans are added to every entry, even when false.
            deviceEntry.put("IS_CONNECTABLE", deviceInfo.connected);
            deviceEntry.put("HAS_INTERROGATED", deviceInfo.interrogated);
            deviceEntry.put("IS_INTERROGATION_SUCCESS", deviceInfo.fullyInterrogated);
            deviceList.add(deviceEntry);
        }
        requestPayload.put("DISCOVERED_DEVICE", deviceList);

        // Content is chosen in order: a direct asset, then a direct playlist, then the item from
        // the current schedule. An empty id adds no content keys. For example, currentType "asset"
        // with an empty asset id adds neither CONTENT_TYPE nor ASSET_ID, since the playlist and
        // schedule branches do not match "asset".
        if ("asset".equals(device.currentType) && !TextUtils.isEmpty(device.currentAssetId)) {
            requestPayload.put("CONTENT_TYPE", "asset");
            requestPayload.put("ASSET_ID", device.currentAssetId);
        } else if ("playlist".equals(device.currentType) && !TextUtils.isEmpty(device.currentPlaylistId)) {
            requestPayload.put("CONTENT_TYPE", "playlist");
            requestPayload.put("PLAYLIST_ID", device.currentPlaylistId);
        } else if ("schedule".equals(device.currentType)) {
            // With no current schedule item, or one whose type and id do not match, the payload
            // gets no CONTENT_TYPE.
            ScheduleItem schedule = device.findCurrentSchedule();
            if (schedule != null) {
                if ("asset".equals(schedule.type) && !TextUtils.isEmpty(schedule.assetId)) {
                    requestPayload.put("CONTENT_TYPE", "asset");
                    requestPayload.put("ASSET_ID", schedule.assetId);
                } else if ("playlist".equals(schedule.type) && !TextUtils.isEmpty(schedule.playlistId)) {
                    requestPayload.put("CONTENT_TYPE", "playlist");
                    requestPayload.put("PLAYLIST_ID", schedule.playlistId);
                }
            }
        }

        requestPayload.put("CONFIG_ID", device.feature.bluetoothScannerPreset);
        // Payloads built here are always marked as not cached.
        requestPayload.put("IS_CACHED", false);
        return requestPayload;
    }
}
