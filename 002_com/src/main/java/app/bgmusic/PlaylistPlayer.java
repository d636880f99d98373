/*
 * Plays a list of asset items through two VolumeFader instances that swap roles on each track.
 * Callbacks from the current fader drive progression. A failure logs "error" and always moves on.
 * An end or the start of a fade-out logs "completed" and moves on only when the PlaybackGate is
 * missing or closed. Moving past the end wraps to the start, reshuffling in shuffle mode.
 * Callbacks from the standby fader are ignored.
 */
package app.bgmusic;

import android.content.Context;

import app.bgmusic.BackgroundMusicAssetData.AssetItem;
import app.cache.PageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays a background music playlist using two alternating players.
 */
public class PlaylistPlayer extends BedPlayer implements VolumeFader.FadeListener {
    /**
     * A private copy of the data's items, so shuffling and addItem leave the source list
     * unchanged.
     */
    private final List<BackgroundMusicAssetData.AssetItem> items;
    private final PageCache config;
    private final long duration;
    private final boolean shuffle;
    private final boolean repeat;
    
    private Random random;
    // First in list has position zero
    private int position = 0;
    /**
     * Time the current track was started; reportTrackEvent measures the played duration from it.
     */
    private long trackStartTime;
    /**
     * current is the fader whose callbacks count; standby holds the previous track's fader until
     * the next swap.
     */
    private VolumeFader current;
    private VolumeFader standby;

    public PlaylistPlayer(Context context, PageCache config, BackgroundMusicAssetData data) {
        super(context);
        this.config = config;
        shuffle = data.isShuffle;
        repeat = data.isV2;
        duration = data.crossFadeDuration;
        items = new ArrayList<>(data.items);
    }

    @Override
    public void onPlaybackBegun(VolumeFader instance) {
    }

    @Override
    public void onFailed(VolumeFader instance) {
        if (instance == current) {
            reportTrackEvent("error");
            advance(false);
        }
    }

    @Override
    public void onFinished(VolumeFader instance) {
        // When the gate is open, the event is logged but no next track is started.
        if (instance == current) {
            reportTrackEvent("completed");
            if (canAdvance()) return;
            advance(false);
        }
    }

    @Override
    public void onFadeOutStarted(VolumeFader instance) {
        // Same as onFinished, except that the next item is prepared with begin set to true.
        if (instance == current) {
            reportTrackEvent("completed");
            if (canAdvance()) return;
            advance(true);
        }
    }

            ////////////////////////////////////////////////////////////////////////////////////////
            // Public
            ////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void addItem(BackgroundMusicAssetData.AssetItem item) {
            // In shuffle mode the new item goes to a random index from 0 to size inclusive, and
            // position follows the playing item to its new index. For example, with four items,
            // position 2 and an insert at index 1, the playing item shifts to index 3 and position
            // becomes 3. Otherwise the item is appended.
            if (shuffle) {
            if (random == null) {
                random = new Random();
            }
            final int size = items.size();
            final int place = random.nextInt(size + 1);
            AssetItem currentItem = currentItem();
            items.add(place, item);
            if (currentItem != null) {
                final int min = items.indexOf(currentItem);
                if (min >= 0) {
                    position = min;
                }
            }
            } else {
                items.add(item);
            }
        }

        @Override
        public void pause() {
            if (standby != null) standby.reset();
            if (current != null) current.pause();
        }

    @Override
    public void play() {
        releasePlayers();
        // Needs a non-empty list, since it always starts the item at index 0 after the optional
        // reshuffle.
        if (shuffle) shuffleItems();
        position = 0;
        trackStartTime = System.currentTimeMillis();
        startItem(items.get(position), false);
    }

    @Override
        public void skipNext() {
            if (items != null && !items.isEmpty()) {
                advance(false);
            }
        }

        @Override
        public void stop() {
            // Reported before releasePlayers, which resets position to 0 and would make the event
            // name the first item instead of the playing one.
            reportTrackEvent("stopped");
            releasePlayers();
        }

            ////////////////////////////////////////////////////////////////////////////////////////
            // Private
            ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Shuffle while breaking up runs of items with the same labels.
     */
    private void shuffleItems() {
        SpacedShuffle.shuffleSpaced(items,
            item -> ((AssetItem)item).getSourceId(),
            item -> ((AssetItem)item).getTitle());
        }

        private AssetItem currentItem() {
            if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    private boolean canAdvance() {
        return gate != null && gate.isOpen();
    }

        private void reportTrackEvent(String event) {
            if (listener == null) {
            return;
        }
        AssetItem currentItem = currentItem();
        if (currentItem == null) {
            return;
        }
        long stopped = System.currentTimeMillis();
        long durationMs = stopped - trackStartTime;
            // Skip tracks that played less than three seconds.
            if (durationMs < 3000) {
                return;
            }
            listener.logTrackEvent(currentItem, trackStartTime, durationMs, event,
                currentItem.offline ? "offline" : "online");
        }

        /**
         * Swaps roles: the old standby becomes current, or a new fader is created on first use,
         * and the fader that was playing becomes standby.
         */
        private void startItem(AssetItem item, boolean begin) {
            VolumeFader oldPlayer = standby;
            standby = current;
            current = oldPlayer;
            if (current == null) {
            current = new VolumeFader(context, config, duration, this);
        }
        trackStartTime = System.currentTimeMillis();
        current.prepare(item.toMediaItem(), begin);
    }

    /**
     * Wraps to index 0 past the end. For example, with three items, position 2 moves to 3, which
     * is out of range, so playback restarts at item 0.
     */
    private void advance(boolean begin) {
        position++;
        AssetItem item;
        if (position >= 0 && position < items.size()) {
            item = items.get(position);
        } else {
            position = 0;
            if (shuffle) {
                shuffleItems();
            }
            item = items.get(0);
        }
        startItem(item, begin);
    }

    private void releasePlayers() {
        random = null;
        position = 0;
        if (current != null) {
            current.release();
            current = null;
        }
        if (standby != null) {
            standby.release();
            standby = null;
        }
    }
}
