/*
 * Builds a serializable summary of a paired device from a DeviceRequest and a Device, taking the
 * UUID from the request and the rest from the device. When the device has no name, the Bluetooth
 * name falls back to a fixed label chosen by the app's boolean resource flags.
 */
package com.melrizo.player.vo;

import app.di3.BoolResourceIds;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.melrizo.player.App;

import java.io.Serializable;

public class DeviceInfoUtils implements Serializable {

    public String _id;
    public String uuid;
    public String accountId;
    public String pairingCode;
    public String localAppVersion;
    public boolean accountStatus;
    public FeatureInfoUtils feature;
    public String bluetoothName;

    public static DeviceInfoUtils fromDevice(DeviceRequest dr, Device d) {
        DeviceInfoUtils du = new DeviceInfoUtils();
        du._id = d._id;
        du.uuid = dr.UUID;
        du.accountId = d.accountId;
        du.pairingCode = d.pairingCode;
        du.localAppVersion = d.localAppVersion;
        // Boolean.TRUE.equals makes a null status count as false.
        du.accountStatus = Boolean.TRUE.equals(d.accountStatus);

        // The feature object is always set; without a Device feature its values stay false and 0.
        FeatureInfoUtils feature = new FeatureInfoUtils();
        if (d.feature != null) {
            feature.remoteControl = d.feature.remoteControl;
            feature.enableWifiFallback = d.feature.enableWifiFallback;
            feature.wifiFallbackRetryInterval = d.feature.wifiFallbackRetryInterval;
            feature.wifiFallbackMaxRetryDay = d.feature.wifiFallbackMaxRetryDay;
        }
        du.feature = feature;
        String btName = d.deviceName;
        // An empty name counts the same as null. The flags are checked in order, so a build with
        // both isAndroidPlayer and isKiosk true gets "Android_Player".
        if (TextUtils.isEmpty(btName)) {
            Resources resources = ((Context) App.getInstance()).getResources();
            if (resources.getBoolean(BoolResourceIds.isAndroidPlayer)) {
                btName = "Android_Player";
            } else if (resources.getBoolean(BoolResourceIds.isKiosk)) {
                btName = "OptiKiosk";
            } else {
                btName = "MelriZo_Player";
            }
        }
        du.bluetoothName = btName;

        return du;
    }

    @Override
    public String toString() {
        return "DeviceInfoUtils{" +
                "_id='" + _id + '\'' +
                ", uuid='" + uuid + '\'' +
                ", accountId='" + accountId + '\'' +
                ", pairingCode='" + pairingCode + '\'' +
                ", localAppVersion='" + localAppVersion + '\'' +
                ", accountStatus=" + accountStatus +
                ", feature=" + feature +
                '}';
    }

    /**
     * Holds the subset of the device feature settings that fromDevice copies.
     */
    public static class FeatureInfoUtils implements Serializable {
        public boolean remoteControl;
        public boolean enableWifiFallback;
        public int wifiFallbackRetryInterval;
        public int wifiFallbackMaxRetryDay;

        /**
         * Prints only remoteControl, not the Wi-Fi fallback values.
         */
        @Override
        public String toString() {
            return "FeatureInfoUtils{" +
                    "remoteControl=" + remoteControl +
                    '}';
        }
    }
}
