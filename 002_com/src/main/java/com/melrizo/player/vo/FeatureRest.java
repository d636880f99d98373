/*
 * Serializable bundle of device feature switches and parameters, mapped by Gson, where
 * @SerializedName renames keys such as isDownloadingStatusDisabled to downloadingStatusDisabled.
 * Nested static classes describe the optisound_v2 block, meaning its schedule, schedule items,
 * flash asset and asset queue, along with campaign and embedded-asset shapes. Only two methods
 * hold logic: isScheduleCec checks for a CEC schedule id, and isScheduleOps decides whether OPS
 * scheduling applies given the current schedules.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeatureRest implements Serializable {
    public boolean enableWifiFallback;  // 是否使用 Wifi Fallback
    /**
     * Plain int with no initializer, so an absent key leaves it 0; the same holds for the other
     * uninitialized numeric settings.
     */
    public int wifiFallbackRetryInterval;
    public int wifiFallbackMaxRetryDay;
    public boolean playbackControl;
    public boolean playbackControlNavBar;
    public boolean playbackControlAutoplay;
    /**
     * Gson builds the object through its implicit no-arg constructor, so an absent key keeps 60
     * here, and brightness and volume keep 100, instead of dropping to 0.
     */
    public int playbackControlTimeout = 60;
    public boolean comLog;
    public boolean comLogRealTime;
    public int comLogInterval;
    public boolean externalCom;
    /**
     * Boxed Boolean, so an absent key stays null, distinct from false; offlineIndicator, isOnHold
     * and aiRealTime behave the same way.
     */
    public @SerializedName("isDownloadingStatusDisabled") Boolean downloadingStatusDisabled;
    public @SerializedName("isDisplayOfflineIndicator") Boolean offlineIndicator;
    public Boolean isOnHold;
    /**
     * The annotation repeats the field name, so it only fixes the JSON key even if the field is
     * renamed.
     */
    public @SerializedName("proofOfPlay") boolean proofOfPlay;
    public @SerializedName("proofOfPlayRealTime") boolean proofOfPlayRealTime;
    public @SerializedName("proofOfPlayInterval") int proofOfPlayInterval;
    public boolean aiSendData;
    public int aiInterval;
    public Boolean aiRealTime;
    public String priorityAudioBackgroundMusic;
    public boolean isGlobalOps;
    public boolean isDisableAutoUpdate;
    public boolean isPowerDisable;
    /**
     * Read from the JSON key optisound_v2.
     */
    public @SerializedName("optisound_v2") OptiSoundV2 optisoundV2;
    public String externalStoragePath;
    public boolean bluetoothScanner;
    public int bluetoothScannerScanInterval;
    public int bluetoothScannerMaxBleConnections;
    public int bluetoothScannerRssiThreshold;
    public int bluetoothScannerPreset;
    public boolean lockdown;
    public String lockdownPassword;
    public boolean backgroundMusic;
    public String backgroundMusicAssetId;
    public boolean backgroundMusicEnableStream;
    public boolean backgroundMusicShuffle;
    public boolean backgroundMusicCrossFade;
    public int brightness = 100;
    public int volume = 100;
    public boolean remoteControl;
    public boolean adminMode;
    public boolean isVolumeFixed;
    public String scheduleCECId;
    public String scheduleOpsId;

    /**
     * Any non-empty id counts, including "none", unlike isScheduleOps, which treats "none" as off.
     */
    public boolean isScheduleCec() {
        return !TextUtils.isEmpty(scheduleCECId);
    }
    /**
     * Examples with the feature active: empty id and schedules [a] gives true; empty id and an
     * empty list gives false; id "none" gives false; id "x" and an empty list gives true. With the
     * feature inactive, the result is always false.
     */
    public boolean isScheduleOps(boolean isOPsFeatureActive, List<ScheduleItem> currentSchedules) {
        if (isOPsFeatureActive) {
            if (TextUtils.isEmpty(scheduleOpsId)) {
                return currentSchedules != null && !currentSchedules.isEmpty();
            } else {
                // A set id other than "none" needs only a non-null list, even an empty one,
                // whereas the empty-id branch needs at least one schedule.
                return !"none".equals(scheduleOpsId) && currentSchedules != null;
            }
        }
        return false;
    }

    /**
     * Mapped contents of optisound_v2. schedule, asset, assetQueue and flashAsset use the nested
     * types below, while scheduleId and playlistId are bare ids.
     */
    public static class OptiSoundV2 implements Serializable {
        public String source;
        public String massiveMusicSlotId;
        public String massiveMusicUserId;
        public String stationId;
        public String stationName;
        public String locationName;
        public String locationId;
        public boolean enabled;
        public boolean shuffle;
        public String zoneId;
        public String zoneName;
        public String currentCampaignId;
        /**
         * Either JSON key scheduleId or musicScheduleId fills this field; Gson writes it back as
         * scheduleId.
         */
        public @SerializedName(value = "scheduleId", alternate = "musicScheduleId") String scheduleId;
        public String accountId;
        public String scheduleName;
        public ScheduleEmbed schedule;
        public OptiSoundV2Playlist playlist;
        public AssetEmbed asset;
        public boolean enableStream;
        public boolean crossFade;
        public boolean allowExplicit;
        public String metaType;
        public String lastUpdateDate;

        public String playlistId;

        public List<AssetQueueItemRest> assetQueue;
        public FlashAssetRest flashAsset;
        public String currentType;
    }

    public static class ScheduleEmbed implements Serializable {
        public ScheduleItemEmbed currentItem;
        public String _id;
        public String name;
        public String teamId;
        public String accountId;
        public List<ScheduleItemEmbed> scheduleItems;
    }

    public static class ScheduleItemEmbed implements Serializable {
        public String _id;
        public String type;
        public String assetAppType;
        public String name;
        public String startDate;
        public String endDate;
        public String scheduleId;
        public String playlistId;
        public String assetId;
        public String playbackMode;
        /**
         * Boxed fields such as single, duration, intervalValue and priority stay null when absent,
         * unlike primitive fields, which fall back to 0 or false.
         */
        public Boolean single;
        /**
         * range and repeatObject keep their dates, times and rrule as raw strings; nothing here
         * parses them.
         */
        public RangeEmbed range;
        public RepeatObject repeatObject;
        public AssetEmbed asset;
        public OptiSoundV2Playlist playlist;
    }

    public static class RepeatObject implements Serializable {
        public String startTime;
        public String endTime;
        public String rrule;
    }

    // For Range embed data
    public static class RangeEmbed implements Serializable {
        public String startDate;
        public String endDate;
    }

    public static class FlashAssetRest implements Serializable {
        public String assetId;
        public String fileType;
        public String commonType;
        public String filename;
        public String AWSS3ID;
        public String bucket;
        public Double duration;
        public String queuedAt;
    }

    // For asset queue items in OptiSoundV2 assetQueue
    public static class AssetQueueItemRest implements Serializable {
        public String assetId;
        public String fileType;
        public String commonType;
        public String filename;
        public String AWSS3ID;
        public String bucket;
        public Double duration;
        public String queuedAt;
        public Boolean priority;
    }

    public static class Campaign implements Serializable {
        public String _id;
        public String name;
        public List<CampaignItem> items;
        public String playMode;
        public Integer intervalValue;
        public String intervalMode;
        public boolean queuePriority;
        public String playbackMode;
        public boolean shuffle;
        public String activeTimeStart;
        public String activeTimeEnd;
        public List<String> daysOfWeek;
        public String updatedAt;
    }

    public static class CampaignItem implements Serializable {
        public String type;
        public String name;
        public List<CampaignMessage> messages;
    }

    public static class CampaignMessage implements Serializable {
        public String assetId;
        public String fileType;
        public String commonType;
        public String filename;
        public String AWSS3ID;
        public String bucket;
        public Double duration;
    }

    public static class AssetEmbed implements Serializable {
        public String _id;
        public String AWSS3ID;
        public String bucket;
        public String originalFileName;
        public String name;
        public String fileType;
        public String commonType;
        public Double duration;
        public String path;
        public String playlistId;
        public String appType;
        public String assetType;
        public String trackAssetId;
    }
}
