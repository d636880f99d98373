package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.CommonUtils;
import com.melrizo.player.util.DeviceInfoUtils;

import java.util.List;

/** The device record as the server sends it (built by DeviceRest.convertToDevice); the content fields live in Resource. */
public class Device extends Resource {
    public String _id;
    public String secret;
    public String pairingCode;
    public String accountId;
    public String orientation;
    public String osVersion;
    public String manufacturer;
    public String localAppVersion;
    public String model;
    public String deviceName;
    public Boolean accountStatus;
    public int pollingInterval;
    public int heartbeatInterval;
    public String backgroundType;
    public String backgroundColor;
    public String backgroundAWSS3ID;
    public String backgroundBucket;
    public String timezone;
    public String serialNo;
    public boolean syncPlay;
    public CurrentSelectionDate currentSelectionDate;
    public long currentSelectionTS;
    public FeatureRest feature;
    public List<ScheduleItem> scheduleCEC;
    public boolean muted;
    public ComData externalComData;
    public Boolean wsEnabled;
    public Boolean wsDisabled;
    public String scheduleCECNextTS;
    public ComData sensorComData;
    public String sensorAssetId;
    public String sensorAssetLastUpdateDate;
    public String aiAssetId;
    public Playlists preloadPlaylist;
    public boolean externalStorage;
    public boolean aiSendData;
    public List<String> tags;
    public FeatureData featureData;
    public List<ScheduleItem> scheduleOps;
    public String scheduleOpsNextTS;
    public boolean powerbyMelriZo;
    public String utilsVersion;
    public String creationDate;
    public boolean flag;

    /** A record the server found (DeviceRestV5 gives an empty Device otherwise). */
    public boolean isValid() {
        return !TextUtils.isEmpty(_id);
    }

    public boolean isPaired() {
        return !TextUtils.isEmpty(accountId);
    }

    public boolean isAccountExpired() {
        return Boolean.FALSE.equals(accountStatus);
    }

    /** Four or more heavy zones (video, web...) in the current content. */
    public boolean has4ZoneHeavy() {
        return zoneHeavyCount() >= 4;
    }

    /** Background music has the audio priority over the content's own sound. */
    public boolean priorityBackgroundMusic() {
        return feature != null && "backgroundMusic".equalsIgnoreCase(feature.priorityAudioBackgroundMusic);
    }

    public boolean isDisableAutoUpdate() {
        return feature != null && feature.isDisableAutoUpdate;
    }

    public boolean isAdminMode() {
        return feature != null && feature.adminMode;
    }

    public boolean isShowMelrizo() {
        return powerbyMelriZo;
    }

    public Boolean offlineIndicator() {
        return feature != null ? feature.offlineIndicator : null;
    }

    public Boolean downloadingStatusDisabled() {
        return feature != null ? feature.downloadingStatusDisabled : null;
    }

    /** Polling / heartbeat / websocket settings differ. */
    public boolean isIntervalChange(Device other) {
        return other != null && (pollingInterval != other.pollingInterval
                || heartbeatInterval != other.heartbeatInterval
                || CommonUtils.isDifferent(wsEnabled, other.wsEnabled)
                || CommonUtils.isDifferent(wsDisabled, other.wsDisabled));
    }

    /** The way content is played changed (scale, orientation, sync play, mute). */
    public boolean isPlayerChange(Device other) {
        return CommonUtils.isDifferent(scale, other.scale)
                || CommonUtils.isDifferent(orientation, other.orientation)
                || syncPlay != other.syncPlay
                || muted != other.muted;
    }

    public boolean isDiffBackground(Device other) {
        return CommonUtils.isDifferent(backgroundType, other.backgroundType)
                || CommonUtils.isDifferent(backgroundColor, other.backgroundColor)
                || CommonUtils.isDifferent(backgroundAWSS3ID, other.backgroundAWSS3ID)
                || CommonUtils.isDifferent(backgroundBucket, other.backgroundBucket);
    }

    public boolean isContentTagChange(Device other) {
        ContentTagRule rule = featureData != null ? featureData.contentTagRule : null;
        ContentTagRule otherRule = other.featureData != null ? other.featureData.contentTagRule : null;
        return CommonUtils.isDifferent(tags, other.tags) || CommonUtils.isDifferent(rule, otherRule);
    }

    /** Only the embedded OptiSound (background music) data changed, nothing the content player shows. */
    public boolean isOnlyBackgroundMusicMirrorChange(Device other) {
        if (isPlayerChange(other) || isAssignmentChange(other) || isDiffAssignment(other)
                || isDiffBackground(other) || isContentTagChange(other)) {
            return false;
        }
        FeatureRest.OptiSoundV2 mine = feature != null ? feature.optisoundV2 : null;
        FeatureRest.OptiSoundV2 theirs = other.feature != null ? other.feature.optisoundV2 : null;
        if (mine == null || theirs == null) {
            return mine != theirs;
        }
        return CommonUtils.isDifferent(mine.lastUpdateDate, theirs.lastUpdateDate)
                || CommonUtils.isDifferent(mine.playlistId, theirs.playlistId)
                || CommonUtils.isDifferent(mine.scheduleId, theirs.scheduleId);
    }

    @Override
    protected DeviceData getDeviceData() {
        return DeviceData.fromDevice(this);
    }

    @Override
    protected boolean getSupportAudio() {
        return true;
    }

    @Override
    protected boolean isSupportBackgroundMusic() {
        return true;
    }

    @Override
    protected Size getSize() {
        return DeviceInfoUtils.getScreenSize();
    }

    @Override
    protected Size getPercentSize() {
        return new Size(100f, 100f);
    }

    @Override
    protected int getViewWidth() {
        return DeviceInfoUtils.getScreenWidth();
    }

    @Override
    protected int getViewHeight() {
        return DeviceInfoUtils.getScreenHeight();
    }
}
