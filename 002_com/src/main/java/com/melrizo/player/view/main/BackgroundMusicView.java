/*
 * Plays background audio either by loading a URL into a WebView or by playing a local file with
 * ExoPlayer. Each load method calls reset first, so only one source is active at a time. The
 * loaded and paused flags gate everything: pause tears down the WebView but keeps url, and resume
 * reloads that url and starts the player. A URL load also starts an RxJava interval that reloads
 * the page, and releaseWebView disposes it. A file starts playing from the player listener once it
 * reaches READY, and when looping is set, its start position is aligned to the app clock.
 */
package com.melrizo.player.view.main;

import app.binding.WebViewRecovery;

import io.reactivex.Observable;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.view.base.SafeWebView;
import com.melrizo.player.view.base.RenderSafeWebViewClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BackgroundMusicView extends FrameLayout implements Player.Listener {

    /**
     * True once a non-empty URL or file has been loaded, and cleared by reset. While it is false,
     * pause, resume and the state listener do nothing.
     */
    private boolean loaded;
    /**
     * Set by pause and cleared by resume or reset. While it is true, player state changes do not
     * start playback.
     */
    private boolean paused;
    /**
     * Kept across pause so that resume can reload the same page after the WebView was released.
     */
    private String url;
    private ExoPlayer player;
    private SafeWebView webView;
    private boolean looping;
    /**
     * Records whether READY has already triggered play for the current item. It is set to false
     * for each new file and on release.
     */
    private boolean playing;
    private Disposable reloadTimer;

    public BackgroundMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url) {
        // Drops any earlier WebView, player and reload timer. An empty url leaves the view reset
        // and not loaded.
        reset();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        this.url = url;
        if (webView == null) {
            createWebView();
        }
        webView.stopLoading();
        webView.loadUrl(url);
        // Restarts the periodic reload for this url. releaseWebView disposes the timer, so it
        // lives only as long as the WebView.
        scheduleReload(url);
        loaded = true;
    }

    public void loadAudio(boolean looping, String filePath) {
        reset();

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        this.looping = looping;
        createPlayer();
        playing = false;
        player.setMediaItem(MediaItem.fromUri(filePath));
        // prepare only buffers. playWhenReady is set later by play, which onPlaybackStateChanged
        // calls when the state reaches READY.
        player.prepare();

        StorageCleaner.touchFile(new File(filePath));
        loaded = true;
    }

    public void setPaused(boolean pause) {
        if (pause) {
            pause();
        } else {
            resume();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void reset() {
        releasePlayer();
        releaseWebView(false);
        url = null;
        paused = false;
        loaded = false;
    }

    private void pause() {
        if (!loaded || paused) {
            return;
        }

        paused = true;
        if (webView != null) {
            // The WebView is destroyed rather than paused, which stops its audio. resume rebuilds
            // it from url.
            releaseWebView(false);
        }
        // A file source is only paused and keeps its position, though play seeks again when
        // looping is set.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void resume() {
        if (!loaded || !paused) {
            return;
        }

        paused = false;
        // loadUrl calls reset first, which removes no player here because a URL source has none.
        // It then restores url and loaded and restarts the reload timer.
        if (url != null && webView == null) {
            loadUrl(url);
        }
        play();
    }

    private void createPlayer() {
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build();
        player = new ExoPlayer.Builder(getContext()).build();
        // Passing false means ExoPlayer does not manage audio focus for this player.
        player.setAudioAttributes(attr, false);

        if (!looping) {
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
        player.addListener(this);
    }

    private void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.stop();
            player.release();
            player = null;
        }
        playing = false;
    }

    private void createWebView() {
        webView = new SafeWebView(getContext());
        BackgroundMusicView.this.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DeviceInfoUtils.configureWebView(webView, true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        webView.setWebViewClient(new RenderSafeWebViewClient() {
            @Override
            public void onRenderRecover() {
                // loaded stays true after this, so the page comes back only on a later loadUrl, or
                // on a pause followed by resume.
                releaseWebView(true);
            }
        });
    }

    private void reloadUrl(String url, Long times) {
        // Does nothing once the WebView is gone or the view has been reset.
        if (webView != null && loaded) {
            webView.loadUrl(url);
        }
    }

    private void releaseWebView(boolean forceRecreate) {
        if (reloadTimer != null) {
            reloadTimer.dispose();
            reloadTimer = null;
        }
        if (webView == null) {
            return;
        }
        final SafeWebView currWebView = webView;
        webView = null;
        WebViewRecovery.detachWebView(currWebView, forceRecreate);
    }

    /**
     * 28800 seconds is eight hours, and the first reload comes after a full interval rather than
     * at once. The interval emits on a background scheduler, so observeOn moves reloadUrl onto the
     * main thread before the WebView is used.
     */
    private void scheduleReload(String url) {
        // Disposing any earlier timer keeps at most one reload timer alive.
        if (reloadTimer != null) {
            reloadTimer.dispose();
            reloadTimer = null;
        }
        // Reload the page every 8 hours
        reloadTimer = Observable
                .interval(28800L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(times -> reloadUrl(url, times));
    }

    private void play() {
        if (player != null) {
            if (looping) {
                // Align the playback position with the app clock
                long duration = player.getDuration();
                // A zero duration or ExoPlayer's negative unset duration skips the seek, which
                // also avoids a modulo by zero.
                if (duration > 0) {
                    // Example: with a duration of 180000 and a clock time of 1000000, 1000000 %
                    // 180000 gives 100000, which becomes the seek target.
                    long time = App.getInstance().getClockTime() % duration;
                    // A remainder of 0 needs no seek. A negative clock time gives a negative
                    // remainder in Java, and that case is skipped.
                    if (time > 0 && time < duration) {
                        player.seekTo(time);
                    }
                }
            }
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // State changes after pause or reset are ignored, so buffering or end events do not
        // restart playback.
        if (!loaded || paused) {
            return;
        }
        if (state == Player.STATE_READY) {
            // Only the first READY for an item calls play, so later READY states after buffering
            // do not seek again.
            if (!playing) {
                playing = true;
                play();
            }
        } else if (state == Player.STATE_ENDED) {
            // On ENDED, play runs again, and with looping set it seeks back to the clock-aligned
            // position.
            play();
        }
    }
}
