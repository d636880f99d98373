package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 每次 heartBeat 時得到的 response 資訊
 */

public class HeartBeatRes {
    /**
     * Maps the upper-case JSON key UUID onto the lower-case field.
     */
    @SerializedName("UUID")
    public String uuid;
}
