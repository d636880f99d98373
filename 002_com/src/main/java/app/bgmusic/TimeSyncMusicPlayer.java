/*
 * Plays the asset list so that the current track and offset follow the app's clock, treating the
 * list as a loop of length totalDuration. play, skipNext, errors on multi-track lists and retry
 * ticks all recompute the position through playAtSyncedPosition. A natural track end instead moves
 * to the next item and starts it from the beginning. The items list is the same object as the one
 * in the data passed in, but the cycle length is captured once and addItem ignores new tracks.
 */
package app.bgmusic;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import android.content.Context;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.melrizo.player.App;

import app.cache.PageCache;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeSyncMusicPlayer extends BedPlayer implements Player.Listener {

    private ExoPlayer exoPlayer;
    private final long cycleDurationMs;
    private final List<BackgroundMusicAssetData.AssetItem> items;
    private int currentIndex = 0;
    private Disposable retryTimer;
    private final PageCache uiScheduler = App.getInstance().schedulerProvider;

    public TimeSyncMusicPlayer(Context context, BackgroundMusicAssetData data) {
        super(context);
        this.cycleDurationMs = data.totalDuration;
        this.items = data.items;
    }

    @Override
    public void addItem(BackgroundMusicAssetData.AssetItem item) {
        // no-op for time sync
    }

    @Override
    public void play() {
        cancelTimer();
        playAtSyncedPosition();
    }

    @Override
    public void stop() {
        currentIndex = 0;
        cancelTimer();
        if (exoPlayer != null) {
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
        if (items == null || items.isEmpty()) return;
        playAtSyncedPosition();
    }

    private void onRetryTick(Long tick) {
        if (exoPlayer != null) {
            playAtSyncedPosition();
        }
    }

    private void playAtSyncedPosition() {
        // Returns without playing when the list is empty or the cycle length is zero, which also
        // keeps the modulo below from dividing by zero.
        if (items == null || items.isEmpty() || cycleDurationMs == 0) return;
        long clockTime = App.getInstance().getClockTime();
        // In Java, a negative clock value gives a negative remainder. The clamp in the loop then
        // starts the first item at 0.
        long positionInCycle = clockTime % cycleDurationMs;

        // Walk through items to find which track + offset to seek to
        int targetIndex = 0;
        long seekMs = 0;
        long accumulated = 0;
        // Example: durations of 60000, 90000 and 30000 with a 180000 cycle and a clock of 250000
        // give position 70000. The first item is passed (accumulated becomes 60000), and the
        // second is chosen with a seek of 10000. If no item contains the position, the defaults
        // play the first item from 0.
        for (int i = 0; i < items.size(); i++) {
            long itemDuration = items.get(i).durationMs;
            long offset = positionInCycle - accumulated;
            if (offset < 0) offset = 0;
            if (offset < itemDuration) {
                targetIndex = i;
                seekMs = offset;
                break;
            }
            accumulated += itemDuration;
        }

        currentIndex = targetIndex;
        MediaItem mediaItem = items.get(targetIndex).toMediaItem();
        playMediaItemAt(mediaItem, seekMs);
    }

    private void playMediaItemAt(MediaItem mediaItem, long positionMs) {
        if (exoPlayer == null) {
            exoPlayer = createPlayer(context, this);
        }
        exoPlayer.setMediaItem(mediaItem, positionMs);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare();
    }

    private void scheduleRetry() {
        if (retryTimer != null) {
            retryTimer.dispose();
        }
        retryTimer = Single.timer(4L, TimeUnit.SECONDS)
                .observeOn(uiScheduler.mainThread())
                .subscribe(this::onRetryTick);
    }

    /**
     * Wraps to the first item after the last and always starts at 0, so it does not resync with
     * the clock.
     */
    private void playNextItem() {
        currentIndex++;
        MediaItem mediaItem;
        if (currentIndex >= 0 && currentIndex < items.size()) {
            mediaItem = items.get(currentIndex).toMediaItem();
        } else {
            currentIndex = 0;
            mediaItem = items.get(0).toMediaItem();
        }
        playMediaItemAt(mediaItem, 0);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (exoPlayer == null) return;
        if (state == Player.STATE_ENDED) {
            // With the gate open, playback stays stopped at the end of the track.
            if (gate != null && gate.isOpen()) {
                return;
            }
            playNextItem();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (exoPlayer == null) return;
        // A single failing track is retried after 4 seconds by recomputing the synced position.
        // With more tracks, the position is recomputed at once.
        if (items.size() == 1) {
            scheduleRetry();
        } else {
            playAtSyncedPosition();
        }
    }

    private void cancelTimer() {
        if (retryTimer != null) {
            retryTimer.dispose();
            retryTimer = null;
        }
    }
}
