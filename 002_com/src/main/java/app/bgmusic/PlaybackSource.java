package app.bgmusic;

import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.OptiSoundV2Playlist;

import java.util.List;

/**
 * The bed source under the name BackgroundMusicController and BackgroundMusicAssetData use it:
 * BackgroundMusicDevice (its fields, fromDevice, isScheduled, isSameAs) does the work.
 */
public class PlaybackSource extends BackgroundMusicDevice {

    public PlaybackSource(boolean priorityBackgroundMusic, String assetId, boolean syncPlay,
            boolean shuffle, boolean crossFade, long crossFadeDuration, boolean enableStream,
            boolean isV2, String mode, String stationId, String stationName,
            String scheduleId, String scheduleName, String accountId,
            String massiveMusicUserId, String lastUpdateDate, boolean allowExplicit,
            OptiSoundV2Playlist playlist, List scheduleItems) {
        super(priorityBackgroundMusic, assetId, syncPlay, shuffle, crossFade, crossFadeDuration, enableStream,
                isV2, mode, stationId, stationName, scheduleId, scheduleName, accountId,
                massiveMusicUserId, lastUpdateDate, allowExplicit, playlist, scheduleItems);
    }

    private PlaybackSource(BackgroundMusicDevice d) {
        this(d.priorityBackgroundMusic, d.assetId, d.syncPlay, d.shuffle, d.crossFade, d.crossFadeDuration,
                d.enableStream != null && d.enableStream, d.isV2, d.mode, d.stationId, d.stationName,
                d.scheduleId, d.scheduleName, d.accountId, d.massiveMusicUserId, d.lastUpdateDate,
                d.allowExplicit, d.playlist, d.scheduleItems);
    }

    static PlaybackSource fromDevice(Device device, boolean enabled) {
        BackgroundMusicDevice d = BackgroundMusicDevice.fromDevice(device, enabled);
        return d == null ? null : new PlaybackSource(d);
    }
}
