/*
 * Carries two identity strings that Gson maps under their own names. toMap copies them into a new
 * HashMap with the same keys, null values included.
 */
package com.melrizo.player.vo;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class EsperInfo {
    @SerializedName("esperVersion")
    public String esperVersion;
    @SerializedName("esperDeviceId")
    public String esperDeviceId;
    public EsperInfo(String esperVersion, String esperDeviceId) {
        this.esperVersion = esperVersion;
        this.esperDeviceId = esperDeviceId;
    }
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("esperVersion", esperVersion);
        map.put("esperDeviceId", esperDeviceId);
        return map;
    }
}
