/*
 * Wraps a Gson-mapped response of flag, data and lastUpdatedDate, and turns it into a Device
 * through convertToDevice.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DeviceRestV5 {
    @SerializedName("flag")
    public boolean flag;
    @SerializedName("data")
    public DeviceRest data;
    @SerializedName("lastUpdatedDate")
    public String lastUpdatedDate;

    public Device convertToDevice() {
        Device device;
        // Only a true flag plus data with a non-empty _id is converted and stamped; anything else
        // yields a new default Device.
        if (flag && data != null && !TextUtils.isEmpty(data._id)) {
            device = data.convertToDevice();
            device.flag = flag;
            device.lastUpdatedDate = lastUpdatedDate;
        } else {
            device = new Device();
        }
        return device;
    }
}
