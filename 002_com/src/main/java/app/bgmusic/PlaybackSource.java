package app.bgmusic;

import android.text.TextUtils;

import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.OptiSoundV2Playlist;

import java.util.List;
import java.util.Objects;

/**
 * Background music settings derived from a device (the bed source; formerly BackgroundMusicDevice).
 */
public class PlaybackSource {
    public final boolean syncPlay;          // priority background music: never deferred
    public final String assetId;
    public final boolean timeSynced;        // device.syncPlay: same position on all players
    public final String startTime;
    public final String endTime;
    public final String timezone;
    public final boolean isCrossFade;
    public final long crossFadeDuration = 3000;
    public final boolean allowExplicit;
    public final Boolean streamOnly;
    
    // V2 fields
    public final boolean isV2;
    public final String mode;
    public final String stationId;
    public final String stationName;
    public final String scheduleId;
    public final String scheduleName;
    public final String accountId;
    public final String massiveMusicUserId;
    public final String scheduleVersion;
    public final OptiSoundV2Playlist playlist;
    public final List scheduleItems;
    
    // Constructor for non-V2 settings
    public PlaybackSource(boolean syncPlay, String assetId, boolean timeSynced,
            boolean crossFade, boolean streamOnly) {
        this(syncPlay, assetId, timeSynced, null, null, null,
             streamOnly, false, "station", null, null, null, null, null, null,
             null, false, null, null, crossFade);
    }

    public PlaybackSource(boolean syncPlay, String assetId, boolean timeSynced,
            String startTime, String endTime, String timezone, Boolean streamOnly,
            boolean isV2, String mode, String stationId, String stationName,
            String scheduleId, String scheduleName, String accountId,
            String massiveMusicUserId, String scheduleVersion, boolean allowExplicit,
            OptiSoundV2Playlist playlist, List scheduleItems) {
        this(syncPlay, assetId, timeSynced, startTime, endTime, timezone, streamOnly, isV2, mode, stationId,
             stationName, scheduleId, scheduleName, accountId, massiveMusicUserId, scheduleVersion, allowExplicit,
             playlist, scheduleItems, true);
    }

    // Full constructor
    public PlaybackSource(boolean syncPlay, String assetId, boolean timeSynced,
            String startTime, String endTime, String timezone, Boolean streamOnly,
            boolean isV2, String mode, String stationId, String stationName,
            String scheduleId, String scheduleName, String accountId,
            String massiveMusicUserId, String scheduleVersion, boolean allowExplicit,
            OptiSoundV2Playlist playlist, List scheduleItems, boolean crossFade) {
        this.syncPlay = syncPlay;
        this.assetId = assetId;
        this.timeSynced = timeSynced;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timezone = timezone;
        this.isCrossFade = crossFade;
        this.streamOnly = streamOnly;
        this.isV2 = isV2;
        this.mode = mode;
        this.stationId = stationId;
        this.stationName = stationName;
        this.scheduleId = scheduleId;
        this.scheduleName = scheduleName;
        this.accountId = accountId;
        this.massiveMusicUserId = massiveMusicUserId;
        this.scheduleVersion = scheduleVersion;
        this.allowExplicit = allowExplicit;
        this.playlist = playlist;
        this.scheduleItems = scheduleItems;
    }

    /**
     * Builds the background music settings carried by a device feature block.
     * Returns null when {@code enabled} is false or no background music is configured.
     */
    static PlaybackSource fromDevice(Device device, boolean enabled) {
        if (!enabled || device == null || device.feature == null
                || Boolean.TRUE.equals(device.feature.isOnHold)) {
            return null;
        }
        FeatureRest.OptiSoundV2 optiSound = device.feature.optisoundV2;
        if (optiSound != null && optiSound.enabled) {
            boolean priorityBackgroundMusic = device.priorityBackgroundMusic();
            boolean enableStream = device.feature.backgroundMusicEnableStream;
            if ("schedule".equalsIgnoreCase(optiSound.currentType)
                    && !TextUtils.isEmpty(optiSound.scheduleId)) {
                List items = optiSound.schedule != null
                        ? optiSound.schedule.scheduleItems : null;
                return new PlaybackSource(priorityBackgroundMusic, optiSound.scheduleId, false,
                        null, null, null,
                        enableStream, true, "schedule", null, null,
                        optiSound.scheduleId, optiSound.scheduleName,
                        optiSound.accountId, optiSound.massiveMusicUserId,
                        optiSound.lastUpdateDate, optiSound.allowExplicit, null, items, optiSound.crossFade);
            }
            if (TextUtils.isEmpty(optiSound.currentType)
                    || "asset".equalsIgnoreCase(optiSound.currentType)
                    || "playlist".equalsIgnoreCase(optiSound.currentType)) {
                String assetId = optiSound.playlistId;
                if (!TextUtils.isEmpty(assetId)) {
                    return new PlaybackSource(priorityBackgroundMusic, assetId, false,
                            null, null, null,
                            enableStream, true, "station",
                            optiSound.stationId, optiSound.stationName, null, null,
                            optiSound.accountId, optiSound.massiveMusicUserId,
                            optiSound.lastUpdateDate, optiSound.allowExplicit,
                            optiSound.playlist, null, optiSound.crossFade);
                }
            }
            return null;
        }
        if (!device.feature.backgroundMusic
                || TextUtils.isEmpty(device.feature.backgroundMusicAssetId)) {
            return null;
        }
        return new PlaybackSource(device.priorityBackgroundMusic(), device.feature.backgroundMusicAssetId,
                device.syncPlay, device.feature.backgroundMusicCrossFade,
                device.feature.backgroundMusicEnableStream);
    }
    
    /**
     * Returns true for V2 settings in schedule mode.
     */
    public boolean isScheduled() {
        return isV2 && "schedule".equals(mode);
    }

    public boolean hasSameSettings(PlaybackSource other) {
        if (other == null) {
            return false;
        }
        return this.syncPlay == other.syncPlay &&
                this.timeSynced == other.timeSynced &&
               this.isCrossFade == other.isCrossFade &&
               this.crossFadeDuration == other.crossFadeDuration &&
               this.allowExplicit == other.allowExplicit &&
               this.isV2 == other.isV2 &&
               Objects.equals(this.streamOnly, other.streamOnly) &&
               Objects.equals(this.mode, other.mode) &&
               Objects.equals(this.assetId, other.assetId) &&
               Objects.equals(this.stationId, other.stationId) &&
               Objects.equals(this.scheduleId, other.scheduleId);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaybackSource that = (PlaybackSource) o;
        return syncPlay == that.syncPlay &&
                timeSynced == that.timeSynced &&
                isCrossFade == that.isCrossFade &&
                crossFadeDuration == that.crossFadeDuration &&
               isV2 == that.isV2 &&
               Objects.equals(this.mode, that.mode) &&
               Objects.equals(assetId, that.assetId) &&
               Objects.equals(scheduleId, that.scheduleId) &&
               Objects.equals(scheduleVersion, that.scheduleVersion);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(syncPlay, assetId, timeSynced, isCrossFade,
                crossFadeDuration, isV2, mode, scheduleId, scheduleVersion);
    }
    
    @Override
    public String toString() {
        return "PlaybackSource{" +
               "syncPlay=" + syncPlay +
               ", assetId='" + assetId + '\'' +
               ", timeSynced=" + timeSynced +
               ", crossFade=" + isCrossFade +
               ", crossFadeDuration=" + crossFadeDuration +
               ", isV2=" + isV2 +
               ", mode='" + mode + '\'' +
               ", stationId='" + stationId + '\'' +
               ", scheduleId='" + scheduleId + '\'' +
               '}';
    }
}
