package com.melrizo.player.vo;

import json.JsonConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DeviceInfo {

    public String typeBuild;
    public String browser;
    public String browserVersion;
    public String deviceTime;
    public String macAddress;

    @o4.c(value = "localAppVersion")
    public String localAppVersion;
    @o4.c(value = "pollingInterval")
    public Integer pollingInterval;
    @o4.c(value = "heartbeatInterval")
    public Integer heartbeatInterval;
    @o4.c(value = "tz")
    public String timezone;

    @o4.c(value = "serialNo")
    public String serialNo;

    @o4.c(value = "feature.isVolumeFixed")
    public Boolean isVolumeFixed;

    @o4.c(value = "feature.isPowerDisable")
    public Boolean isPowerDisable;

    @o4.c(value = "feature.volume")
    public Integer volume;

    public Long usedStorage;
    public Long totalMem;
    public Long availableStorage;

    public JsonConfig toJSONObject() throws JSONException {
        JsonConfig object = new JsonConfig();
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
