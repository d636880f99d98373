/*
 * Immutable description of the background music a device should play. fromDevice builds it from
 * the device's feature block in one of three shapes: a V2 schedule, a V2 station or playlist, or
 * the legacy asset settings. isScheduled tells the schedule shape apart, while isSameAs and equals
 * compare two instances over different sets of fields.
 */
package app.bgmusic;

import android.text.TextUtils;

import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.OptiSoundV2Playlist;

import java.util.List;
import java.util.Objects;

/**
 * Background music settings derived from a device.
 */
public class BackgroundMusicDevice {
    public final boolean priorityBackgroundMusic;
    public final String assetId;
    public final boolean syncPlay;
    public final boolean shuffle;
    public final boolean crossFade;
    public final long crossFadeDuration;
    public final boolean allowExplicit;
    /**
     * Boxed, but both constructors take a primitive boolean, so it is never null when built here.
     */
    public final Boolean enableStream;
    
    // V2 fields
    public final boolean isV2;
    public final String mode;
    public final String stationId;
    public final String stationName;
    public final String scheduleId;
    public final String scheduleName;
    public final String accountId;
    public final String massiveMusicUserId;
    public final String lastUpdateDate;
    public final OptiSoundV2Playlist playlist;
    /**
     * Raw list taken from the V2 schedule; it is null outside schedule mode or when no schedule
     * object was sent.
     */
    public final List scheduleItems;
    
    // Constructor for non-V2 settings
    public BackgroundMusicDevice(boolean priorityBackgroundMusic, String assetId, boolean syncPlay,
            boolean shuffle, boolean crossFade, long crossFadeDuration, boolean enableStream) {
        // Legacy settings: isV2 is false, mode is "station", allowExplicit is false, and every V2
        // string, the playlist and the schedule list are null.
        this(priorityBackgroundMusic, assetId, syncPlay, shuffle, crossFade, crossFadeDuration, 
             enableStream, false, "station", null, null, null, null, null, null, 
             null, false, null, null);
    }
    
    // Full constructor
    public BackgroundMusicDevice(boolean priorityBackgroundMusic, String assetId, boolean syncPlay,
            boolean shuffle, boolean crossFade, long crossFadeDuration, boolean enableStream,
            boolean isV2, String mode, String stationId, String stationName,
            String scheduleId, String scheduleName, String accountId,
            String massiveMusicUserId, String lastUpdateDate, boolean allowExplicit,
            OptiSoundV2Playlist playlist, List scheduleItems) {
        this.priorityBackgroundMusic = priorityBackgroundMusic;
        this.assetId = assetId;
        this.syncPlay = syncPlay;
        this.shuffle = shuffle;
        this.crossFade = crossFade;
        this.crossFadeDuration = crossFadeDuration;
        this.enableStream = enableStream;
        this.isV2 = isV2;
        this.mode = mode;
        this.stationId = stationId;
        this.stationName = stationName;
        this.scheduleId = scheduleId;
        this.scheduleName = scheduleName;
        this.accountId = accountId;
        this.massiveMusicUserId = massiveMusicUserId;
        this.lastUpdateDate = lastUpdateDate;
        this.allowExplicit = allowExplicit;
        this.playlist = playlist;
        this.scheduleItems = scheduleItems;
    }

    /**
     * Builds the background music settings carried by a device feature block.
     * Returns null when {@code enabled} is false or no background music is configured.
     */
    static BackgroundMusicDevice fromDevice(Device device, boolean enabled) {
        // A missing device or feature, a false enabled flag, or isOnHold set to TRUE gives null; a
        // null isOnHold counts as not on hold.
        if (!enabled || device == null || device.feature == null
                || Boolean.TRUE.equals(device.feature.isOnHold)) {
            return null;
        }
        FeatureRest.OptiSoundV2 optiSound = device.feature.optisoundV2;
        // Once V2 is enabled the legacy fields are never consulted, so an unusable V2 block yields
        // null rather than the legacy settings.
        if (optiSound != null && optiSound.enabled) {
            boolean priorityBackgroundMusic = device.priorityBackgroundMusic();
            boolean enableStream = device.feature.backgroundMusicEnableStream;
            // The type match ignores case. The scheduleId also serves as assetId, syncPlay is
            // forced off and no playlist is attached.
            if ("schedule".equalsIgnoreCase(optiSound.currentType)
                    && !TextUtils.isEmpty(optiSound.scheduleId)) {
                List items = optiSound.schedule != null
                        ? optiSound.schedule.scheduleItems : null;
                return new BackgroundMusicDevice(priorityBackgroundMusic, optiSound.scheduleId, false,
                        optiSound.shuffle, optiSound.crossFade, 3000,
                        enableStream, true, "schedule", null, null,
                        optiSound.scheduleId, optiSound.scheduleName,
                        optiSound.accountId, optiSound.massiveMusicUserId,
                        optiSound.lastUpdateDate, optiSound.allowExplicit, null, items);
            }
            // An empty type is treated like "asset" or "playlist". A "schedule" type with an empty
            // scheduleId also reaches this point but matches none of these, so it returns null;
            // for example, type "Schedule" with scheduleId "" gives null.
            if (TextUtils.isEmpty(optiSound.currentType)
                    || "asset".equalsIgnoreCase(optiSound.currentType)
                    || "playlist".equalsIgnoreCase(optiSound.currentType)) {
                // The playlist id becomes assetId; without one there is nothing to play and null
                // is returned.
                String assetId = optiSound.playlistId;
                if (!TextUtils.isEmpty(assetId)) {
                    return new BackgroundMusicDevice(priorityBackgroundMusic, assetId, false,
                            optiSound.shuffle, optiSound.crossFade, 3000,
                            enableStream, true, "station",
                            optiSound.stationId, optiSound.stationName, null, null,
                            optiSound.accountId, optiSound.massiveMusicUserId,
                            optiSound.lastUpdateDate, optiSound.allowExplicit,
                            optiSound.playlist, null);
                }
            }
            return null;
        }
        // The legacy path needs the backgroundMusic flag and a non-empty asset id. Unlike the V2
        // paths, it takes syncPlay from the device.
        if (!device.feature.backgroundMusic
                || TextUtils.isEmpty(device.feature.backgroundMusicAssetId)) {
            return null;
        }
        // The crossfade duration is fixed at 3000 on all three paths; nothing in the feature block
        // changes it.
        return new BackgroundMusicDevice(device.priorityBackgroundMusic(), device.feature.backgroundMusicAssetId,
                device.syncPlay, device.feature.backgroundMusicShuffle,
                device.feature.backgroundMusicCrossFade, 3000,
                device.feature.backgroundMusicEnableStream);
    }
    
    /**
     * Returns true for V2 settings in schedule mode.
     */
    public boolean isScheduled() {
        return isV2 && "schedule".equals(mode);
    }

    /**
     * Compares the settings that shape playback, including stationId, enableStream and
     * allowExplicit, but ignores lastUpdateDate. A changed timestamp alone therefore does not make
     * two instances differ here, and null never matches.
     */
    public boolean isSameAs(BackgroundMusicDevice other) {
        if (other == null) {
            return false;
        }
        return this.priorityBackgroundMusic == other.priorityBackgroundMusic &&
                this.syncPlay == other.syncPlay &&
               this.shuffle == other.shuffle &&
               this.crossFade == other.crossFade &&
               this.crossFadeDuration == other.crossFadeDuration &&
               this.allowExplicit == other.allowExplicit &&
               this.isV2 == other.isV2 &&
               Objects.equals(this.enableStream, other.enableStream) &&
               Objects.equals(this.mode, other.mode) &&
               Objects.equals(this.assetId, other.assetId) &&
               Objects.equals(this.stationId, other.stationId) &&
               Objects.equals(this.scheduleId, other.scheduleId);
    }
    
    /**
     * Unlike isSameAs, this includes lastUpdateDate and leaves out stationId, enableStream and
     * allowExplicit. hashCode hashes exactly these fields, so equal instances hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BackgroundMusicDevice that = (BackgroundMusicDevice) o;
        return priorityBackgroundMusic == that.priorityBackgroundMusic &&
                syncPlay == that.syncPlay &&
                shuffle == that.shuffle &&
                crossFade == that.crossFade &&
                crossFadeDuration == that.crossFadeDuration &&
               isV2 == that.isV2 &&
               Objects.equals(this.mode, that.mode) &&
               Objects.equals(assetId, that.assetId) &&
               Objects.equals(scheduleId, that.scheduleId) &&
               Objects.equals(lastUpdateDate, that.lastUpdateDate);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(priorityBackgroundMusic, assetId, syncPlay, shuffle, crossFade, 
                crossFadeDuration, isV2, mode, scheduleId, lastUpdateDate);
    }
    
    @Override
    public String toString() {
        return "BackgroundMusicDevice{" +
               "priorityBackgroundMusic=" + priorityBackgroundMusic +
               ", assetId='" + assetId + '\'' +
               ", syncPlay=" + syncPlay +
               ", shuffle=" + shuffle +
               ", crossFade=" + crossFade +
               ", crossFadeDuration=" + crossFadeDuration +
               ", isV2=" + isV2 +
               ", mode='" + mode + '\'' +
               ", stationId='" + stationId + '\'' +
               ", scheduleId='" + scheduleId + '\'' +
               '}';
    }
}
