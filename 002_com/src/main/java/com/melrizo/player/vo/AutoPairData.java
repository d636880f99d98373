/*
 * Collects a device description for automatic pairing, keyed by a pairing code and a cpu id. The
 * constructor captures hardware fields from android.os.Build, generate then adds the identifiers,
 * timezone, serial number and build type, and toMap flattens the result into a plain map. toMap
 * uses the same key names as the @SerializedName annotations and field names, so the map and a
 * Gson-serialized instance carry identical keys.
 */
package com.melrizo.player.vo;

import app.di3.StringIds;

import android.os.Build;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class AutoPairData {
    @SerializedName("cpuid")
    private String mUUID;

    @SerializedName("pairingCode")
    private String mPairCode;

    @SerializedName("serialNo")
    public String serialNo;

    @SerializedName("feature.isVolumeFixed")
    public boolean isVolumeFixed;

    @SerializedName("feature.isPowerDisable")
    public boolean isPowerDisable;

    public String typeBuild;

    public String os = "android";
    public String browser = "Webview";
    public String browserVersion = "56.0.2924.87";
    public String osVersion = Build.VERSION.RELEASE;
    public String device;
    public String model;
    public String platform;
    public String manufacturer;
    public boolean isVirtual;
    public boolean isWebViewer;
    public String localAppVersion;

    @SerializedName("tz")
    public String timezone;

    /**
     * Both device and manufacturer take Build.MANUFACTURER, and osVersion comes from its field
     * initializer, which runs before this body.
     */
    public AutoPairData() {
        this.device = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.platform = Build.BOARD;
        this.manufacturer = Build.MANUFACTURER;
        this.isVirtual = false;
        this.isWebViewer = false;
        this.localAppVersion = "5.19.40";
    }

    public void setUUID(String uuid) {
        this.mUUID = uuid;
    }

    public void setPairCode(String pairCode) {
        this.mPairCode = pairCode;
    }

    /**
     * serialNo is set only when the device reports a non-empty serial and otherwise stays null.
     * typeBuild is read from the App singleton's string resources, so App must already be
     * initialized.
     */
    public static AutoPairData generate(String UUID, String pairCode) {
        AutoPairData autoPairData = new AutoPairData();
        autoPairData.setUUID(UUID);
        autoPairData.setPairCode(pairCode);

        autoPairData.timezone = DeviceInfoUtils.getTimezone();

        String serialNumber = DeviceInfoUtils.getSerialNumber();
        if (!TextUtils.isEmpty(serialNumber))
            autoPairData.serialNo = serialNumber;

        autoPairData.isVolumeFixed = false;
        autoPairData.isPowerDisable = false;

        autoPairData.typeBuild = App.getInstance().getString(StringIds.type_build);

        return autoPairData;
    }

    /**
     * Builds a new HashMap on each call; HashMap accepts null values, so a missing serial or
     * timezone still appears as a key mapped to null, and the boolean flags are stored boxed.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> autoPairInfo = new HashMap<>();
        autoPairInfo.put("pairingCode", mPairCode);
        autoPairInfo.put("cpuid", mUUID);
        autoPairInfo.put("os", os);
        autoPairInfo.put("browser", browser);
        autoPairInfo.put("browserVersion", browserVersion);
        autoPairInfo.put("osVersion", osVersion);
        autoPairInfo.put("device", device);
        autoPairInfo.put("model", model);
        autoPairInfo.put("platform", platform);
        autoPairInfo.put("manufacturer", manufacturer);
        autoPairInfo.put("isVirtual", isVirtual);
        autoPairInfo.put("isWebViewer", isWebViewer);
        autoPairInfo.put("localAppVersion", localAppVersion);
        autoPairInfo.put("tz", timezone);
        autoPairInfo.put("serialNo", serialNo);
        autoPairInfo.put("feature.isVolumeFixed", isVolumeFixed);
        autoPairInfo.put("feature.isPowerDisable", isPowerDisable);
        autoPairInfo.put("typeBuild", typeBuild);
        return autoPairInfo;
    }

}
