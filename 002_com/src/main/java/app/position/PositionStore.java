package app.position;

import app.slideshow.ScheduleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Resume points kept while the app runs: the media position of each asset and the playlist item
 * and elapsed time of each playlist.
 */
public class PositionStore {
    private final Map<String, Long> positions = new HashMap<>();
    private final Map<String, ScheduleUtil> playlists = new HashMap<>();

    public synchronized Long get(String assetId) {
        return positions.get(assetId);
    }

    public Long getPosition(String assetId) {
        return get(assetId);
    }

    public synchronized void put(String assetId, long position) {
        positions.put(assetId, position);
    }

    public synchronized void save(String playlistId, int index, long elapsed) {
        if (playlistId != null) {
            playlists.put(playlistId, new ScheduleUtil(index, elapsed));
        }
    }

    public synchronized ScheduleUtil find(String playlistId) {
        return playlistId == null ? null : playlists.get(playlistId);
    }

    public synchronized void clear() {
        positions.clear();
        playlists.clear();
    }
}
