package app.bgmusic;

import T5.r;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackException;

import java.util.concurrent.TimeUnit;

import core.AppComponent;

/**
 * Loads ONE media item into a private player, fades in over
 * `fadeDurationMs` when playback starts, schedules a fade-out at
 * `duration - fadeDurationMs` from the media's length, and calls
 * `listener.onFinished(this)` after the playback ends.
 */
public class VolumeFader implements com.google.android.exoplayer2.z0.d {
    /** Called by VolumeFader callbacks. */
    public interface FadeListener {
        void onPlaybackBegun(VolumeFader voice);
        void onFadeOutStarted(VolumeFader voice);
        void onFinished(VolumeFader voice);   // natural end
        void onFailed(VolumeFader voice);
    }

    private final Context context;
    private final AppComponent schedulers;
    private final long fadeDurationMs;
    private final FadeListener listener;

    private com.google.android.exoplayer2.k player;
    private boolean prepared = false;
    private boolean started = false;   // STATE_READY has fired at least once.
    private boolean playing = false;   // playback actually began (gates timers).
    private boolean paused = false;    // caller requested a pause.

    // Deferred-start timer: after 1 s the fader counts as prepared and
    // playback begins once the player is ready.
    private W5.b   readyTimer;
    private W5.b   fadeInTimer;
    private W5.b   preFadeTimer;
    private W5.b   fadeOutTimer;

    public VolumeFader(Context context, AppComponent schedulers,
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
    public void prepare(com.google.android.exoplayer2.a0 source, boolean waitForStart) {
        reset();
        this.prepared = !waitForStart;
        if (this.player == null) {
            this.player = BedPlayer.createPlayer(context, this);
        }
        this.player.m(source);
        this.player.M(false);
        this.player.f();

        // Deferred start: mark prepared after 1 s.
        if (waitForStart) {
            startReadyTimer();
        }
    }

    public void pause() {
        this.paused = true;
        if (player != null && playing) {
            player.M(false);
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
            this.player.x(this);
            this.player.a();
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
            this.player.o();
            this.player.stop();
        }
    }

    // ------------------------------------------------------------------ Internal driving

    private boolean isActive() {
        return player != null && playing;
    }

    private void beginPlayback() {
        this.playing = true;
        long durationMs = player.g0();
        scheduleFadeOut(durationMs);
        player.M(true);
        startFadeIn();
        listener.onPlaybackBegun(this);
    }

    private void scheduleFadeOut(long durationMs) {
        long fadeStart = durationMs - fadeDurationMs;
        cancelPreFade();
        if (fadeStart > 0) {
            preFadeTimer = r.I(fadeStart, TimeUnit.MILLISECONDS)
                    .v(schedulers.scheduler())
                    .C(this::onPreFadeTick);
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
        if (player == null) return;
        listener.onFailed(this);
    }

    private void onReady(Long tick) {
        // Deferred-start delay elapsed.
        if (player == null) return;
        this.prepared = true;
        if (started && !paused) beginPlayback();
    }

    private void onPreFadeTick(Long tick) {
        if (!isActive()) return;
        startFadeOut();
    }

    private void startFadeIn() {
        // One volume step every 100 ms.
        final long steps  = fadeDurationMs / 100L;
        cancelFadeIn();
        fadeInTimer = T5.l.U(0L, 100L, TimeUnit.MILLISECONDS)
                .r0(steps + 1L)
                .b0(schedulers.scheduler())
                .l0(tick -> fadeInStep(steps, tick));
    }

    private void fadeInStep(long steps, Long tick) {
        if (!isActive()) return;
        float target = (float) tick;
        float vol = Math.min(1.0f, target / steps);
        player.g(vol);
    }

    private void startFadeOut() {
        // One volume step every 100 ms.
        final long steps  = fadeDurationMs / 100L;
        cancelFadeOut();
        fadeOutTimer = T5.l.U(0L, 100L, TimeUnit.MILLISECONDS)
                .r0(steps + 1L)
                .b0(schedulers.scheduler())
                .l0(tick -> fadeOutStep(steps, tick));
        listener.onFadeOutStarted(this);
    }

    private void fadeOutStep(long steps, Long tick) {
        if (!isActive()) return;
        float elapsed = (float) tick;
        float vol = Math.max(0f, 1.0f - (elapsed / steps));
        player.g(vol);
    }

    private void startReadyTimer() {
        cancelReadyTimer();
        readyTimer = r.I(1000L, TimeUnit.MILLISECONDS)
                .v(schedulers.scheduler())
                .C(this::onReady);
    }

    private void cancelAll() {
        cancelReadyTimer();
        cancelFadeIn();
        cancelPreFade();
        cancelFadeOut();
    }

    private void cancelFadeIn() {
        if (fadeInTimer != null) { fadeInTimer.g(); fadeInTimer = null; }
    }

    private void cancelFadeOut() {
        if (fadeOutTimer != null) { fadeOutTimer.g(); fadeOutTimer = null; }
    }

    private void cancelReadyTimer() {
        if (readyTimer != null) { readyTimer.g(); readyTimer = null; }
    }

    private void cancelPreFade() {
        if (preFadeTimer != null) { preFadeTimer.g(); preFadeTimer = null; }
    }

    // ------------------------------------------------------------------ Listener callbacks

    // Playback state: 3 = ready, 4 = ended.
    @Override public void e0(int state) {
        if (player == null) return;
        if (state == 3) {
            if (!started) onStarted();
        } else if (state == 4) {
            if (playing) onEnded();
        }
    }

    @Override public void S(PlaybackException error) {
        onFailed();
    }
}
