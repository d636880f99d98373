/*
 * Plays the asset list one track at a time through a single ExoPlayer that is created lazily and
 * released on stop. play picks the starting point, and playMediaItem loads a track and stamps its
 * start time. Track ends and errors arrive as player callbacks and go through startPlayNext, which
 * logs the finished track and then calls advanceTrack to move the index, wrapping to the start and
 * reshuffling when shuffle is on. A single-track list that errors retries on a 4-second timer
 * instead of advancing at once, and play, pause and stop cancel that timer.
 */
package app.bgmusic;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.melrizo.player.App;

import app.cache.PageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ShuffleMusicPlayer extends BedPlayer implements Player.Listener {
    private ExoPlayer exoPlayer;
    private int currentIndex = 0;
    private final List<BackgroundMusicAssetData.AssetItem> items;
    private final boolean shuffle;
    private final boolean isV2;
    private long trackStartMillis;
    private Random random;
    private Disposable retryTimer;
    /**
     * Supplies the main-thread scheduler that the retry timer delivers its tick on.
     */
    private final PageCache uiScheduler = App.getInstance().schedulerProvider;

    public ShuffleMusicPlayer(Context context, BackgroundMusicAssetData data) {
        super(context);
        this.shuffle = data.isShuffle;
        this.isV2 = data.isV2;
        this.items = new ArrayList<>(data.items);
    }

    @Override
    public void addItem(BackgroundMusicAssetData.AssetItem item) {
        // New items land at a random position from 0 to size inclusive. With 4 items the bound is
        // 5, so index 4 appends. Inserting at or before the playing track shifts it, so the
        // playing item is found again with indexOf to keep currentIndex on it.
        if (shuffle) {
            if (random == null) random = new Random();
            int bound = items.size() + 1; // +1 so insertion point can be at the end
            int insertIndex = random.nextInt(bound);
            BackgroundMusicAssetData.AssetItem current = currentItem();
            items.add(insertIndex, item);
            // Re-find current item position after insertion
            if (current != null) {
                int newCurrentIndex = items.indexOf(current);
                if (newCurrentIndex >= 0) {
                    currentIndex = newCurrentIndex;
                }
            }
        } else {
            items.add(item);
        }
    }

    @Override
    public int getMode() {
        return currentIndex;
    }

    @Override
    public void play() {
        cancelTimer();
        // Reshuffles at start only for non-v2 data; advanceTrack still reshuffles on every wrap
        // whenever shuffle is set.
        if (shuffle && !isV2) {
            reshuffleTracks();
        }
        // A non-negative inherited index is used once and then reset to -1. Because advanceTrack
        // increments first, index 2 starts playback with the item at position 3, or wraps to 0 if
        // that is past the end.
        if (index >= 0 && !items.isEmpty()) {
            currentIndex = index;
            index = -1;
            advanceTrack();
        } else {
            currentIndex = 0;
            playMediaItem(items.get(0).toMediaItem());
        }
    }

    @Override
    public void stop() {
        // Logged before currentIndex is reset, so the report names the item that was playing.
        logCurrentTrack("stopped");
        random = null;
        currentIndex = 0;
        cancelTimer();
        if (exoPlayer != null) {
            // Removing the listener before release keeps late callbacks away, and the nulled field
            // makes any callback that does arrive return early.
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void pause() {
        cancelTimer();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void skipNext() {
        if (exoPlayer == null || items == null || items.isEmpty()) return;
        advanceTrack();
    }

    private void advanceTrack() {
        // Increments first, then wraps. With 3 items, index 2 becomes 3, which is out of range, so
        // it resets to 0 and the list is reshuffled (when shuffle is on) before item 0 plays.
        currentIndex++;
        if (currentIndex >= 0 && currentIndex < items.size()) {
            playMediaItem(items.get(currentIndex).toMediaItem());
        } else {
            currentIndex = 0;
            if (shuffle) {
                reshuffleTracks();
            }
            playMediaItem(items.get(0).toMediaItem());
        }
    }

    /**
     * Runs when the retry delay ends. The null check skips it if the player was released in the
     * meantime.
     */
    private void onStallTimeout(Long tick) {
        if (exoPlayer != null) {
            startPlayNext("error");
        }
    }

    private void logCurrentTrack(String endReason) {
        BackgroundMusicAssetData.AssetItem current = currentItem();
        // Measured from the trackStartMillis stamped in playMediaItem, so it counts wall-clock
        // time since the track was loaded, including any paused time.
        long durationPlayedMs = System.currentTimeMillis() - trackStartMillis;
        Log.i("BGMusicPlayer", "logCurrentTrack: endReason=" + endReason
                + " analyticsService=" + (listener != null ? "exists" : "null")
                + " item=" + (current != null ? current.displayName : "null")
                + " durationPlayedMs=" + durationPlayedMs);
        if (listener == null) {
            Log.w("BGMusicPlayer", "logCurrentTrack BAILED: analyticsService is null");
            return;
        }
        if (current == null) {
            Log.w("BGMusicPlayer", "logCurrentTrack BAILED: current item is null");
            return;
        }
        // Tracks that ran for less than 3000 ms are not forwarded to the listener.
        if (durationPlayedMs < 3_000L) {
            Log.w("BGMusicPlayer", "logCurrentTrack BAILED: <3s played (DMCA threshold)");
            return;
        }
        Log.i("BGMusicPlayer", "logCurrentTrack: forwarding to analyticsService");
        listener.logTrackEvent(
                current,
                trackStartMillis,
                durationPlayedMs,
                endReason,
                current.offline ? "offline" : "online"
        );
    }

    private BackgroundMusicAssetData.AssetItem currentItem() {
        return (currentIndex >= 0 && currentIndex < items.size()) ? items.get(currentIndex) : null;
    }

    private void playMediaItem(MediaItem mediaItem) {
        if (exoPlayer == null) {
            exoPlayer = createPlayer(context, this);
        }
        // Stamped before the track is loaded, so logCurrentTrack measures play time from this
        // point.
        trackStartMillis = System.currentTimeMillis();
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare();
    }

    private void reshuffleTracks() {
        SpacedShuffle.shuffleSpaced(
                items,
                item -> ((BackgroundMusicAssetData.AssetItem) item).getSourceId(),
                item -> ((BackgroundMusicAssetData.AssetItem) item).getTitle()
        );
    }


    @Override
    public void onPlaybackStateChanged(int state) {
        Log.i("BGMusicPlayer", "onPlaybackStateChanged: state=" + state
                + " exoPlayer=" + (exoPlayer != null ? "exists" : "null"));
        if (exoPlayer == null) return;
        if (state == Player.STATE_ENDED) {
            Log.i("BGMusicPlayer", "STATE_ENDED — calling startPlayNext(completed)");
            startPlayNext("completed");
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (exoPlayer == null) return;
        // With one track there is nothing to skip to, so the failure is logged and the track is
        // tried again after 4 seconds. The retry goes through onStallTimeout and startPlayNext,
        // where advanceTrack moves to index 1 and wraps back to 0.
        if (items.size() == 1) {
            logCurrentTrack("error");
            scheduleRetry();
        } else {
            startPlayNext("error");
        }
    }

    private void scheduleRetry() {
        // Disposing any earlier timer keeps at most one retry pending.
        if (retryTimer != null) {
            retryTimer.dispose();
        }
        retryTimer = Single.timer(4L, TimeUnit.SECONDS)
                .observeOn(uiScheduler.mainThread())
                .subscribe(this::onStallTimeout);
    }

    private void startPlayNext(String endReason) {
        logCurrentTrack(endReason);
        // When a track ends naturally and the gate is open, the track is logged but playback stays
        // stopped. Errors advance regardless of the gate.
        if ("completed".equals(endReason) && gate != null && gate.isOpen()) {
            return;
        }
        advanceTrack();
    }

    private void cancelTimer() {
        if (retryTimer != null) {
            retryTimer.dispose();
            retryTimer = null;
        }
    }
}
