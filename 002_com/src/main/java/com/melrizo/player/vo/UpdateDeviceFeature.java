/*
 * Carries a partial update of device feature flags. Each Boolean is null when unset, and both
 * output forms include only the flags that are set, under the same dotted keys that Gson uses for
 * the fields.
 */
package com.melrizo.player.vo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;

public class UpdateDeviceFeature {

    /**
     * Gson treats the dotted key as one flat name, not a nested path.
     */
    @SerializedName("feature.isDisplayOfflineIndicator")
    public Boolean isDisplayOfflineIndicator;

    @SerializedName("feature.isDownloadingStatusDisabled")
    public Boolean isDownloadingStatusDisabled;

    @SerializedName("feature.isDisableAutoUpdate")
    public Boolean isDisableAutoUpdate;

    /**
     * Gives an empty object when every flag is null.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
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

    /**
     * Same keys and the same null rule as toJSONObject, returned as a HashMap.
     */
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
