package app.bgmusic;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.concurrent.TimeUnit;

import app.cache.PageCache;

/**
 * Loads ONE media item into a private player, fades in over
 * `fadeDurationMs` when playback starts, schedules a fade-out at
 * `duration - fadeDurationMs` from the media's length, and calls
 * `listener.onFinished(this)` after the playback ends.
 */
public class VolumeFader implements com.google.android.exoplayer2.Player.Listener {
    /** Called by VolumeFader callbacks. */
    public interface FadeListener {
        void onPlaybackBegun(VolumeFader voice);
        void onFadeOutStarted(VolumeFader voice);
        void onFinished(VolumeFader voice);   // natural end
        void onFailed(VolumeFader voice);
    }

    private final Context context;
    private final PageCache schedulers;
    private final long fadeDurationMs;
    private final FadeListener listener;

    private com.google.android.exoplayer2.ExoPlayer player;
    private boolean prepared = false;
    private boolean started = false;   // STATE_READY has fired at least once.
    private boolean playing = false;   // playback actually began (gates timers).
    private boolean paused = false;    // caller requested a pause.

    // Deferred-start timer: after 1 s the fader counts as prepared and
    // playback begins once the player is ready.
    private Disposable   readyTimer;
    private Disposable   fadeInTimer;
    private Disposable   preFadeTimer;
    private Disposable   fadeOutTimer;

    public VolumeFader(Context context, PageCache schedulers,
                       long fadeDurationMs, FadeListener listener) {
        this.context        = context;
        this.schedulers     = schedulers;
        this.fadeDurationMs = fadeDurationMs;
        this.listener       = listener;
    }

    // ------------------------------------------------------------------ Public API

    /**
     * Prepare a media item.
     *
     * @param waitForStart If true, defer actual playback until a 1 s timer
     *                     has elapsed; otherwise playback starts once ready.
     *                     Either way, a pending {@link #pause()} holds it back.
     */
    public void prepare(com.google.android.exoplayer2.MediaItem source, boolean waitForStart) {
        reset();
        // Playback needs both prepared and started (first STATE_READY); whichever comes second
        // calls beginPlayback.
        this.prepared = !waitForStart;
        if (this.player == null) {
            this.player = BedPlayer.createPlayer(context, this);
        }
        this.player.setMediaItem(source);
        // Buffer without sound until beginPlayback turns playback on.
        this.player.setPlayWhenReady(false);
        this.player.prepare();

        // Deferred start: mark prepared after 1 s.
        if (waitForStart) {
            startReadyTimer();
        }
    }

    public void pause() {
        this.paused = true;
        // Before playback begins, only the flag is set, and it keeps onStarted and onReady from
        // starting playback.
        if (player != null && playing) {
            player.setPlayWhenReady(false);
        }
    }

    /** Releases the player and cancels all timers. The fader is reusable after this. */
    public void release() {
        cancelAll();
        this.prepared = false;
        this.started  = false;
        this.playing  = false;
        this.paused   = false;
        if (this.player != null) {
            this.player.removeListener(this);
            this.player.release();
            this.player = null;
        }
    }

    /** Cancel timers and reset player state — keeps voice reusable. */
    public void reset() {
        cancelAll();
        this.prepared = false;
        this.started  = false;
        this.playing  = false;
        this.paused   = false;
        if (this.player != null) {
            // Stops and empties the player but keeps the instance so the next prepare reuses it;
            // release() frees it.
            this.player.clearMediaItems();
            this.player.stop();
        }
    }

    // ------------------------------------------------------------------ Internal driving

    private boolean isActive() {
        return player != null && playing;
    }

    private void beginPlayback() {
        this.playing = true;
        // Read once playback begins, after the first STATE_READY.
        long durationMs = player.getDuration();
        scheduleFadeOut(durationMs);
        player.setPlayWhenReady(true);
        startFadeIn();
        listener.onPlaybackBegun(this);
    }

    private void scheduleFadeOut(long durationMs) {
        long fadeStart = durationMs - fadeDurationMs;
        cancelPreFade();
        // Only media longer than the fade gets a fade-out: 30000 ms media with a 2000 ms fade
        // schedules it 28000 ms of wall time after this call.
        if (fadeStart > 0) {
            // Single.timer without a scheduler runs on RxJava's computation scheduler; the tick is
            // handed to schedulers.scheduler() before touching the player.
            preFadeTimer = Single.timer(fadeStart, TimeUnit.MILLISECONDS)
                    .observeOn(schedulers.scheduler())
                    .subscribe(this::onPreFadeTick);
        }
    }

    private void onStarted() {
        this.started = true;
        if (prepared && !paused) beginPlayback();
    }

    private void onEnded() {
        this.playing = false;
        cancelAll();
        listener.onFinished(this);
    }

    private void onFailed() {
        // Errors reported after release() are ignored.
        if (player == null) return;
        listener.onFailed(this);
    }

    private void onReady(Long tick) {
        // Deferred-start delay elapsed.
        if (player == null) return;
        // A tick queued just before release() finds the player null above and is dropped.
        this.prepared = true;
        if (started && !paused) beginPlayback();
    }

    private void onPreFadeTick(Long tick) {
        // Ticks that arrive after the end, a reset or a release are ignored.
        if (!isActive()) return;
        startFadeOut();
    }

    private void startFadeIn() {
        // One volume step every 100 ms.
        final long steps  = fadeDurationMs / 100L;
        cancelFadeIn();
        fadeInTimer = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                .take(steps + 1L)
                .observeOn(schedulers.scheduler())
                .subscribe(tick -> fadeInStep(steps, tick));
    }

    private void fadeInStep(long steps, Long tick) {
        if (!isActive()) return;
        float target = (float) tick;
        // Tick 5 of 20 gives 0.25.
        float vol = Math.min(1.0f, target / steps);
        player.setVolume(vol);
    }

    private void startFadeOut() {
        // One volume step every 100 ms.
        final long steps  = fadeDurationMs / 100L;
        cancelFadeOut();
        fadeOutTimer = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                .take(steps + 1L)
                .observeOn(schedulers.scheduler())
                .subscribe(tick -> fadeOutStep(steps, tick));
        listener.onFadeOutStarted(this);
    }

    private void fadeOutStep(long steps, Long tick) {
        if (!isActive()) return;
        float elapsed = (float) tick;
        // Tick 5 of 20 gives 0.75; the last tick gives 0.
        float vol = Math.max(0f, 1.0f - (elapsed / steps));
        player.setVolume(vol);
    }

    private void startReadyTimer() {
        cancelReadyTimer();
        readyTimer = Single.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(schedulers.scheduler())
                .subscribe(this::onReady);
    }

    private void cancelAll() {
        cancelReadyTimer();
        cancelFadeIn();
        cancelPreFade();
        cancelFadeOut();
    }

    private void cancelFadeIn() {
        if (fadeInTimer != null) { fadeInTimer.dispose(); fadeInTimer = null; }
    }

    private void cancelFadeOut() {
        if (fadeOutTimer != null) { fadeOutTimer.dispose(); fadeOutTimer = null; }
    }

    private void cancelReadyTimer() {
        if (readyTimer != null) { readyTimer.dispose(); readyTimer = null; }
    }

    private void cancelPreFade() {
        if (preFadeTimer != null) { preFadeTimer.dispose(); preFadeTimer = null; }
    }

    // ------------------------------------------------------------------ Listener callbacks

    @Override public void onPlaybackStateChanged(int state) {
        if (player == null) return;
        if (state == Player.STATE_READY) {
            // Only the first READY after prepare counts; READY again after rebuffering does not
            // start playback a second time.
            if (!started) onStarted();
        } else if (state == Player.STATE_ENDED) {
            // An end is reported only when playback actually began, so a reset or unstarted item
            // never calls onFinished.
            if (playing) onEnded();
        }
    }

    @Override public void onPlayerError(PlaybackException error) {
        onFailed();
    }
}
