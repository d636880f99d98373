/*
 * Carries device status values, such as app version, intervals, storage and volume settings, and
 * renders them either as an org.json JSONObject or as a plain map using the same sixteen keys. The
 * keys that start with "feature." are flat names that contain a dot, not nested objects.
 */
package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DeviceInfo {

    public String typeBuild;
    public String browser;
    public String browserVersion;
    public String deviceTime;
    public String macAddress;

    @SerializedName(value = "localAppVersion")
    public String localAppVersion;
    @SerializedName(value = "pollingInterval")
    public Integer pollingInterval;
    @SerializedName(value = "heartbeatInterval")
    public Integer heartbeatInterval;
    /**
     * Written under the key "tz" by both converters.
     */
    @SerializedName(value = "tz")
    public String timezone;

    @SerializedName(value = "serialNo")
    public String serialNo;

    @SerializedName(value = "feature.isVolumeFixed")
    public Boolean isVolumeFixed;

    @SerializedName(value = "feature.isPowerDisable")
    public Boolean isPowerDisable;

    @SerializedName(value = "feature.volume")
    public Integer volume;

    public Long usedStorage;
    public Long totalMem;
    public Long availableStorage;

    /**
     * JSONObject.put removes a key when its value is null, so unset fields are simply absent from
     * the result. For example, a null volume leaves no "feature.volume" key.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("localAppVersion", localAppVersion);
        object.put("pollingInterval", pollingInterval);
        object.put("heartbeatInterval", heartbeatInterval);
        object.put("tz", timezone);
        object.put("serialNo", serialNo);

        object.put("feature.isVolumeFixed", isVolumeFixed);
        object.put("feature.isPowerDisable", isPowerDisable);
        object.put("feature.volume", volume);


        object.put("usedStorage", usedStorage);
        object.put("totalMem", totalMem);
        object.put("availableStorage", availableStorage);

        object.put("typeBuild", typeBuild);
        object.put("browser", browser);
        object.put("browserVersion", browserVersion);

        object.put("deviceTime", deviceTime);

        object.put("macAddress", macAddress);

        return object;
    }

    /**
     * Unlike toJSONObject, this keeps all sixteen keys, storing null for unset fields because
     * HashMap accepts null values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("localAppVersion",localAppVersion);
        map.put("pollingInterval",pollingInterval);
        map.put("heartbeatInterval",heartbeatInterval);
        map.put("tz",timezone);
        map.put("serialNo",serialNo);
        map.put("feature.isVolumeFixed",isVolumeFixed);
        map.put("feature.isPowerDisable",isPowerDisable);
        map.put("feature.volume",volume);
        map.put("usedStorage",usedStorage);
        map.put("totalMem",totalMem);
        map.put("availableStorage",availableStorage);
        map.put("typeBuild",typeBuild);
        map.put("browser",browser);
        map.put("browserVersion",browserVersion);
        map.put("deviceTime",deviceTime);
        map.put("macAddress",macAddress);
        return map;
    }
}
