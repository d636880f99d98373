package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.DateUtils;

import java.util.List;

public class DeviceRest {
    @o4.c(value = "_id")
    public String _id;

    @o4.c(value = "UUID")
    public String UUID;

    @o4.c(value = "secret")
    public String secret;

    @o4.c(value = "pairingCode")
    public String pairingCode;

    @o4.c(value = "autoPairingUrl")
    public String autoPairingUrl;

    @o4.c(value = "accountId")
    public String accountId;

    @o4.c(value = "scale")
    public String scale;

    @o4.c(value = "externalComData")
    public ComData externalComData;

    public ComData sensorComData;

    @o4.c(value = "currentAssetId")
    public String currentAssetId;

    @o4.c(value = "currentPlaylistId")
    public String currentPlaylistId;

    @o4.c(value = "currentScheduleId")
    public String currentScheduleId;

    @o4.c(value = "currentType")
    public String currentType;

    @o4.c(value = "documentDuration")
    public String documentDuration;

    @o4.c(value = "orientation")
    public String orientation;

    @o4.c(value = "osVersion")
    public String osVersion;

    @o4.c(value = "cpuid")
    public String cpuid;

    @o4.c(value = "manufacturer")
    public String manufacturer;

    @o4.c(value = "localAppVersion")
    public String localAppVersion;

    @o4.c(value = "platform")
    public String platform;

    @o4.c(value = "model")
    public String model;

    @o4.c(value = "backgroundType")
    public String backgroundType;

    @o4.c(value = "backgroundColor")
    public String backgroundColor;

    @o4.c(value = "backgroundAWSS3ID")
    public String backgroundAWSS3ID;

    @o4.c(value = "backgroundBucket")
    public String backgroundBucket;

    @o4.c(value = "currentSelectionDate")
    public String currentSelectionDate;

    @o4.c(value = "accountStatus")
    public Boolean accountStatus;

    @o4.c(value = "pollingInterval")
    public int pollingInterval;

    @o4.c(value = "heartbeatInterval")
    public int heartbeatInterval;

    @o4.c(value = "tz")
    public String timezone;

    @o4.c(value = "serialNo")
    public String serialNo;

    @o4.c(value = "deviceName")
    public String deviceName;

    @o4.c(value = "feature")
    public FeatureRest feature;

    @o4.c(value = "schedule")
    public ScheduleV5 schedule;

    @o4.c(value = "asset")
    public Assets asset;

    @o4.c(value = "playlist")
    public Playlists playlist;

    @o4.c(value = "syncPlay")
    public boolean syncPlay;

    @o4.c(value = "scheduleCEC")
    public List<ScheduleItem> scheduleCEC;

    @o4.c(value = "muted")
    public boolean muted;

    public String creationDate;
    @o4.c(value = "lastUpdatedDate")
    public String lastUpdatedDate;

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

    @o4.c(value = "scheduleOps")
    public List<ScheduleItem> scheduleOps;
    public String scheduleOpsNextTS;

    public boolean powerbyMelriZo;
    public String utilsVersion;

    @o4.c(value = "typeBuild")
    public String typeBuild;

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

    public boolean isPaired() {
        return !TextUtils.isEmpty(accountId);
    }

    public boolean isAssigned() {
        return !TextUtils.isEmpty(currentType) && (
                ("asset".equals(currentType) && !TextUtils.isEmpty(currentAssetId)) ||
                ("playlist".equals(currentType) && !TextUtils.isEmpty(currentPlaylistId)) ||
                ("schedule".equals(currentType) && !TextUtils.isEmpty(currentScheduleId))
        );
    }
}
