/*
 * Gathers identity details for a device-registration request. The constructor fills the
 * operating-system version, manufacturer, model and board from android.os.Build and sets fixed
 * browser, OS and app-version strings. toMap then copies every field into a string-keyed map. UUID
 * and secret start empty. typeBuild, timezone, deviceTime and serialNo stay null until a caller
 * assigns them.
 */
package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class RegisterDevice {
    public String UUID = "";
    public String secret = "";
    public String browser = "Webview";
    public String browserVersion = "56.0.2924.87";
    public String os = "android";
    public String osVersion;
    public String device;
    public String model;
    public String platform;
    public String manufacturer;
    public boolean isVirtual;
    public boolean isWebViewer;
    public String localAppVersion;
    public String typeBuild;

    /**
     * Gson reads and writes this field under the name "tz", and toMap uses the same key, so the
     * JSON and map forms agree.
     */
    @SerializedName("tz")
    public String timezone;

    public String deviceTime;

    @SerializedName("serialNo")
    public String serialNo;

    public RegisterDevice() {
        osVersion = android.os.Build.VERSION.RELEASE;
        // device and manufacturer both end up holding Build.MANUFACTURER, while platform takes
        // Build.BOARD rather than a platform name.
        device = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;
        platform = android.os.Build.BOARD;
        manufacturer = device;
        isVirtual = false;
        isWebViewer = false;
        localAppVersion = "5.19.40";
    }

    /**
     * Builds a new HashMap on each call, with keys matching the serialized field names. Fields
     * that were never set go in as null values, which HashMap accepts, so the key set is the same
     * every time.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("UUID", UUID);
        map.put("secret", secret);
        map.put("browser", browser);
        map.put("browserVersion", browserVersion);
        map.put("os", os);
        map.put("osVersion", osVersion);
        map.put("device", device);
        map.put("model", model);
        map.put("platform", platform);
        map.put("manufacturer", manufacturer);
        map.put("isVirtual", isVirtual);
        map.put("isWebViewer", isWebViewer);
        map.put("localAppVersion", localAppVersion);
        map.put("typeBuild", typeBuild);
        map.put("tz", timezone);
        map.put("serialNo", serialNo);
        map.put("deviceTime", deviceTime);
        return map;
    }

    @Override
    public String toString() {
        // Joins nine fields with spaces. secret, the flags and the time fields are left out.
        return String.format("%s %s %s %s %s %s %s %s %s", UUID, browser, browserVersion, os
                , osVersion, device, model, platform, manufacturer);
    }
}
