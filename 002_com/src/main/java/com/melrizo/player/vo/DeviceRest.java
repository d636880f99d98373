/*
 * Holds the device record as Gson reads it from the REST API and splits it into two objects.
 * convertToDevice copies the content, schedule, background, feature and status fields into a
 * Device, while convertToDeviceRequest copies the identity and pairing fields. isPaired and
 * isAssigned answer from the raw fields without converting anything.
 */
package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

import com.melrizo.player.util.DateUtils;

import java.util.List;

public class DeviceRest {
    @SerializedName(value = "_id")
    public String _id;

    @SerializedName(value = "UUID")
    public String UUID;

    @SerializedName(value = "secret")
    public String secret;

    @SerializedName(value = "pairingCode")
    public String pairingCode;

    @SerializedName(value = "autoPairingUrl")
    public String autoPairingUrl;

    @SerializedName(value = "accountId")
    public String accountId;

    @SerializedName(value = "scale")
    public String scale;

    @SerializedName(value = "externalComData")
    public ComData externalComData;

    public ComData sensorComData;

    @SerializedName(value = "currentAssetId")
    public String currentAssetId;

    @SerializedName(value = "currentPlaylistId")
    public String currentPlaylistId;

    @SerializedName(value = "currentScheduleId")
    public String currentScheduleId;

    @SerializedName(value = "currentType")
    public String currentType;

    @SerializedName(value = "documentDuration")
    public String documentDuration;

    @SerializedName(value = "orientation")
    public String orientation;

    @SerializedName(value = "osVersion")
    public String osVersion;

    /**
     * cpuid, platform and typeBuild are read from the JSON, but neither converter copies them.
     */
    @SerializedName(value = "cpuid")
    public String cpuid;

    @SerializedName(value = "manufacturer")
    public String manufacturer;

    @SerializedName(value = "localAppVersion")
    public String localAppVersion;

    @SerializedName(value = "platform")
    public String platform;

    @SerializedName(value = "model")
    public String model;

    @SerializedName(value = "backgroundType")
    public String backgroundType;

    @SerializedName(value = "backgroundColor")
    public String backgroundColor;

    @SerializedName(value = "backgroundAWSS3ID")
    public String backgroundAWSS3ID;

    @SerializedName(value = "backgroundBucket")
    public String backgroundBucket;

    /**
     * Kept as the raw date text; convertToDevice turns it into a time with DateUtils.toTime.
     */
    @SerializedName(value = "currentSelectionDate")
    public String currentSelectionDate;

    /**
     * Boxed, so it is null when the key is absent, and it is copied to Device as is.
     */
    @SerializedName(value = "accountStatus")
    public Boolean accountStatus;

    /**
     * Primitive ints, so a missing key gives 0.
     */
    @SerializedName(value = "pollingInterval")
    public int pollingInterval;

    @SerializedName(value = "heartbeatInterval")
    public int heartbeatInterval;

    @SerializedName(value = "tz")
    public String timezone;

    @SerializedName(value = "serialNo")
    public String serialNo;

    @SerializedName(value = "deviceName")
    public String deviceName;

    @SerializedName(value = "feature")
    public FeatureRest feature;

    @SerializedName(value = "schedule")
    public ScheduleV5 schedule;

    @SerializedName(value = "asset")
    public Assets asset;

    @SerializedName(value = "playlist")
    public Playlists playlist;

    @SerializedName(value = "syncPlay")
    public boolean syncPlay;

    @SerializedName(value = "scheduleCEC")
    public List<ScheduleItem> scheduleCEC;

    @SerializedName(value = "muted")
    public boolean muted;

    public String creationDate;
    @SerializedName(value = "lastUpdatedDate")
    public String lastUpdatedDate;

    /**
     * wsDisabled and wsEnabled are separate boxed flags, each null when absent, and both are
     * passed to Device unchanged.
     */
    public Boolean wsDisabled;
    public Boolean wsEnabled;

    public String scheduleCECNextTS;

    public String sensorAssetId;
    public String sensorAssetLastUpdateDate;

    public String aiAssetId;

    public Playlists preloadPlaylist;
    public boolean externalStorage;

    public List<String> tags;
    public FeatureData featureData;

    /**
     * scheduleOps and scheduleOpsNextTS, like scheduleCEC and scheduleCECNextTS, are passed to
     * Device unchanged; no parsing happens here.
     */
    @SerializedName(value = "scheduleOps")
    public List<ScheduleItem> scheduleOps;
    public String scheduleOpsNextTS;

    public boolean powerbyMelriZo;
    public String utilsVersion;

    @SerializedName(value = "typeBuild")
    public String typeBuild;

    /**
     * Copies the fields one by one into a new Device. Object fields such as asset, playlist,
     * schedule and feature are assigned by reference, so the Device shares those objects. UUID and
     * autoPairingUrl are not part of the Device; they go to convertToDeviceRequest.
     */
    public Device convertToDevice() {
        Device device = new Device();
        device._id = _id;
        device.secret = secret;
        device.pairingCode = pairingCode;

        device.scale = scale;
        device.accountId = accountId;
        device.currentAssetId = currentAssetId;
        device.currentPlaylistId = currentPlaylistId;
        device.currentScheduleId = currentScheduleId;
        device.currentType = currentType;
        device.documentDuration = documentDuration;
        device.orientation = orientation;
        device.osVersion = osVersion;
        device.manufacturer = manufacturer;
        device.localAppVersion = localAppVersion;
        device.model = model;
        device.deviceName = deviceName;
        device.asset = asset;
        device.playlist = playlist;
        device.accountStatus = accountStatus;
        device.pollingInterval = pollingInterval;
        device.heartbeatInterval = heartbeatInterval;
        device.backgroundType = backgroundType;
        device.backgroundColor = backgroundColor;
        device.backgroundAWSS3ID = backgroundAWSS3ID;
        device.backgroundBucket = backgroundBucket;
        device.lastUpdatedDate = lastUpdatedDate;
        device.timezone = timezone;
        device.serialNo = serialNo;
        device.syncPlay = syncPlay;

        device.schedule = schedule;

        // When the date text is null, neither Device date field is touched. Otherwise both get the
        // same DateUtils.toTime result, one of them inside a new CurrentSelectionDate.
        if (currentSelectionDate != null) {
            device.currentSelectionDate = new CurrentSelectionDate();
            device.currentSelectionDate.date =  DateUtils.toTime(currentSelectionDate);
            device.currentSelectionTS =  DateUtils.toTime(currentSelectionDate);
        }

        device.feature = feature;
        device.scheduleCEC = scheduleCEC;

        device.muted = muted;

        device.externalComData = externalComData;

        device.wsEnabled = wsEnabled;
        device.wsDisabled = wsDisabled;
        device.scheduleCECNextTS = scheduleCECNextTS;
        device.sensorComData = sensorComData;
        device.sensorAssetId = sensorAssetId;
        device.sensorAssetLastUpdateDate = sensorAssetLastUpdateDate;
        device.aiAssetId = aiAssetId;
        device.preloadPlaylist = preloadPlaylist;
        device.externalStorage = externalStorage;
        // Takes aiSendData from the feature object, and defaults to false when there is none.
        device.aiSendData = feature != null && feature.aiSendData;
        device.tags = tags;
        device.featureData = featureData;
        device.scheduleOps = scheduleOps;
        device.scheduleOpsNextTS = scheduleOpsNextTS;
        device.powerbyMelriZo = powerbyMelriZo;
        device.utilsVersion = utilsVersion;
        device.creationDate = creationDate;
        return device;
    }

    /**
     * Copies only the identity and pairing fields. For example, secret and pairingCode end up on
     * both the Device and the DeviceRequest, while UUID lands only here.
     */
    public DeviceRequest convertToDeviceRequest() {
        DeviceRequest dr = new DeviceRequest();
        dr._id = _id;
        dr.secret = secret;
        dr.UUID = UUID;
        dr.pairingCode = pairingCode;
        dr.autoPairingUrl = autoPairingUrl;
        dr.accountId = accountId;
        return dr;
    }

    /**
     * Uses the same rule as DeviceRequest.isPaired: paired once accountId is neither null nor
     * empty.
     */
    public boolean isPaired() {
        return !TextUtils.isEmpty(accountId);
    }

    /**
     * True only when currentType is exactly "asset", "playlist" or "schedule" and the id field for
     * that type is non-empty. For example, currentType "playlist" with a playlist id set gives
     * true. currentType "asset" with only currentPlaylistId set gives false, as does any other
     * type text such as "Asset".
     */
    public boolean isAssigned() {
        return !TextUtils.isEmpty(currentType) && (
                ("asset".equals(currentType) && !TextUtils.isEmpty(currentAssetId)) ||
                ("playlist".equals(currentType) && !TextUtils.isEmpty(currentPlaylistId)) ||
                ("schedule".equals(currentType) && !TextUtils.isEmpty(currentScheduleId))
        );
    }
}
