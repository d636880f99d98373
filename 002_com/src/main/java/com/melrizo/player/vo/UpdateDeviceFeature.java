package com.melrizo.player.vo;

import json.JsonConfig;

import java.util.HashMap;
import java.util.Map;

import o4.c;

import org.json.JSONException;

public class UpdateDeviceFeature {

    @c("feature.isDisplayOfflineIndicator")
    public Boolean isDisplayOfflineIndicator;

    @c("feature.isDownloadingStatusDisabled")
    public Boolean isDownloadingStatusDisabled;

    @c("feature.isDisableAutoUpdate")
    public Boolean isDisableAutoUpdate;

    public JsonConfig toJSONObject() throws JSONException {
        JsonConfig json = new JsonConfig();
        if (isDisplayOfflineIndicator != null) {
            json.put("feature.isDisplayOfflineIndicator", isDisplayOfflineIndicator);
        }
        if (isDownloadingStatusDisabled != null) {
            json.put("feature.isDownloadingStatusDisabled", isDownloadingStatusDisabled);
        }
        if (isDisableAutoUpdate != null) {
            json.put("feature.isDisableAutoUpdate", isDisableAutoUpdate);
        }
        return json;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (isDisplayOfflineIndicator != null) {
            map.put("feature.isDisplayOfflineIndicator", isDisplayOfflineIndicator);
        }
        if (isDownloadingStatusDisabled != null) {
            map.put("feature.isDownloadingStatusDisabled", isDownloadingStatusDisabled);
        }
        if (isDisableAutoUpdate != null) {
            map.put("feature.isDisableAutoUpdate", isDisableAutoUpdate);
        }
        return map;
    }
}
