/*
 * Holds the playlist description for background music: the tracks, the running total of their
 * durations, and playback flags fixed once at construction from the track count and a
 * PlaybackSource. Players read the items and flags from it, and addItem keeps totalDuration in
 * step with appended tracks. Each AssetItem subclass turns its own source (a local file, a plain
 * URL or a signed URL) into an ExoPlayer MediaItem.
 */
package app.bgmusic;

import com.google.android.exoplayer2.MediaItem;
import com.melrizo.player.util.SignatureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundMusicAssetData {
    final boolean isShuffle;
    final boolean isCrossFade;
    final long crossFadeDuration;
    final long sid;
    final List<AssetItem> items;
    long totalDuration;
    boolean hasDownloadFailed;
    final boolean isV2;

    protected BackgroundMusicAssetData(PlaybackSource playbackSource, long sid, List<AssetItem> items, long totalDuration) {
        this(playbackSource, sid, items, totalDuration, false);
    }

    /**
     * The flags depend on the initial list size: shuffle needs more than two items, and cross-fade
     * needs at least two plus the source's crossFade flag. So 3 items can have both, 2 items only
     * cross-fade, and 1 item neither; later addItem calls do not recompute them. The list is
     * copied, so addItem never changes the caller's list.
     */
    protected BackgroundMusicAssetData(PlaybackSource playbackSource, long sid, List<AssetItem> items, long totalDuration, boolean hasDownloadFailed) {
        this.isShuffle = items.size() > 2;
        this.isCrossFade = items.size() >= 2 && playbackSource.crossFade;
        this.crossFadeDuration = playbackSource.crossFadeDuration;
        this.sid = sid;
        this.items = new ArrayList<>(items);
        this.totalDuration = totalDuration;
        this.hasDownloadFailed = hasDownloadFailed;
        this.isV2 = playbackSource.isV2;
    }

    /**
     * Adds the duration before appending, so a total that started as the sum of item durations
     * stays that sum.
     */
    void addItem(AssetItem item) {
        this.totalDuration += item.durationMs;
        this.items.add(item);
    }

    boolean hasItems() {
        return !items.isEmpty();
    }

    /**
     * Only the sid and the item count are compared, so two equal-length lists holding different
     * tracks count as the same.
     */
    boolean differsFrom(BackgroundMusicAssetData other) {
        return this.sid != other.sid || this.items.size() != other.items.size();
    }

    @Override
    public String toString() {
        return "BackgroundMusicAssetData{" +
                "isShuffle=" + isShuffle +
                ", isCrossFade=" + isCrossFade +
                ", crossFadeDuration=" + crossFadeDuration +
                ", sid=" + sid +
                ", items=" + items.size() +
                ", totalDuration=" + totalDuration +
                ", hasDownloadFailed=" + hasDownloadFailed +
                ", isV2=" + isV2 +
                '}';
    }

    public static abstract class AssetItem {
        public String title;
        public String sourceId;
        public String signatureKey;
        public String contentId;
        public String displayName;
        public String mediaKey;
        public String checksum;
        public boolean offline;
        /**
         * Track length in milliseconds; it is summed into totalDuration and used by the time-sync
         * player to map a clock position to a track.
         */
        public final long durationMs;

        AssetItem(long durationMs) {
            this.durationMs = durationMs;
        }

        String getSourceId() {
            return sourceId;
        }

        String getTitle() {
            return title;
        }

        abstract MediaItem toMediaItem();
    }

    public static class FileItem extends AssetItem {
        final File file;

        FileItem(long durationMs, File file) {
            super(durationMs);
            this.file = file;
            // Local files are marked offline, and the shuffle player reports them as "offline"
            // when it logs a track.
            this.offline = true;
        }

        @Override
        MediaItem toMediaItem() {
            return MediaItem.fromUri(file.getAbsolutePath());
        }
    }

    public static class UrlItem extends AssetItem {
        final String url;

        UrlItem(long durationMs, String url) {
            super(durationMs);
            this.url = url;
        }

        @Override
        MediaItem toMediaItem() {
            return MediaItem.fromUri(url);
        }
    }

    public static class SignedUrlItem extends AssetItem {
        final String url;

        SignedUrlItem(long durationMs, String url, String signatureKey) {
            super(durationMs);
            this.url = url;
            this.signatureKey = signatureKey;
        }

        @Override
        MediaItem toMediaItem() {
            // Any exception from signing falls back to the unsigned URL, so a MediaItem is still
            // returned when signing fails.
            try {
                String signedUrl = SignatureUtil.signUrl(url, false, false, signatureKey);
                return MediaItem.fromUri(signedUrl);
            } catch (Exception e) {
                return MediaItem.fromUri(url);
            }
        }
    }
}
