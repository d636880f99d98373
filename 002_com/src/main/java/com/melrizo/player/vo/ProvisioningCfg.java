/*
 * Holds a device provisioning configuration read by Gson, with _id mapped to id. Four string
 * constants name the values expected in actionIfPaired; ProvisioningData checks it against
 * doNothing. Besides the naming, orientation, time zone, Wi-Fi list and current content fields, it
 * carries account and team ownership. getDataToUpdate builds a partial copy for updating a device,
 * and toString dumps every field, Wi-Fi list included.
 */
package com.melrizo.player.vo;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProvisioningCfg {
    /**
     * Action names compared against actionIfPaired; they describe what to do with a device that is
     * already paired.
     */
    public static final String replaceAllConfig = "replaceAllConfig";
    public static final String doNothing = "doNothing";
    public static final String addWifi = "addWifi";
    public static final String replaceWifi = "replaceWifi";

    @SerializedName("_id")
    public String id;
    public String deviceNamePrefix;
    public String deviceNameSuffix;
    public String path;
    public String orientation;
    public String actionIfPaired;
    public List<ProvisioningWifi> wifis;
    public String name;
    public String tz;
    public String currentType;
    public String stretchAsset;
    public String currentAssetId;
    public String currentPlaylistId;
    public String currentScheduleId;
    public String lastUpdatedDate;
    public String createdAt;
    public String createdBy;
    public String accountId;
    public String teamId;

    @Override
    public String toString() {
        return "ProvisioningCfg{" +
                "id='" + id + '\'' +
                ", deviceNamePrefix='" + deviceNamePrefix + '\'' +
                ", deviceNameSuffix='" + deviceNameSuffix + '\'' +
                ", path='" + path + '\'' +
                ", orientation='" + orientation + '\'' +
                ", actionIfPaired='" + actionIfPaired + '\'' +
                ", name='" + name + '\'' +
                ", tz='" + tz + '\'' +
                ", currentType='" + currentType + '\'' +
                ", stretchAsset='" + stretchAsset + '\'' +
                ", currentAssetId='" + currentAssetId + '\'' +
                ", currentPlaylistId='" + currentPlaylistId + '\'' +
                ", currentScheduleId='" + currentScheduleId + '\'' +
                ", lastUpdatedDate='" + lastUpdatedDate + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", accountId='" + accountId + '\'' +
                ", teamId='" + teamId + '\'' +
                ", wifis=" + wifis +
                '}';
    }

    /**
     * Copies the reference fields one by one into a new object but leaves wifis and tz null, so
     * those two are excluded from the update body; the wifi list is not shared with the copy.
     */
    public ProvisioningCfg getDataToUpdate() {
        ProvisioningCfg newObj = new ProvisioningCfg();
        newObj.id = this.id;
        newObj.deviceNamePrefix = this.deviceNamePrefix;
        newObj.deviceNameSuffix = this.deviceNameSuffix;
        newObj.path = this.path;
        newObj.orientation = this.orientation;
        newObj.actionIfPaired = this.actionIfPaired;
        newObj.name = this.name;
        newObj.currentType = this.currentType;
        newObj.stretchAsset = this.stretchAsset;
        newObj.currentAssetId = this.currentAssetId;
        newObj.currentPlaylistId = this.currentPlaylistId;
        newObj.currentScheduleId = this.currentScheduleId;
        newObj.lastUpdatedDate = this.lastUpdatedDate;
        newObj.createdAt = this.createdAt;
        newObj.createdBy = this.createdBy;
        newObj.accountId = this.accountId;
        newObj.teamId = this.teamId;
        return newObj;
    }
}
