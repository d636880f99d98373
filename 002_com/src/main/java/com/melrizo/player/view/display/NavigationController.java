/*
 * Drives the playback controls over a slide pager: a play or pause icon that fades out, a
 * previous/next/play-pause bar, and key, tap and swipe input. The flag visible is the paused
 * state: true means paused. Pausing goes through toggleNav, which calls onPlaybackPaused and
 * starts the resume countdown (autoHideTimer); when that countdown ends, hideNav resumes playback
 * through onPlaybackResumed. A separate five-second countdown (idleTimer) hides the bar, and it is
 * only started while not paused. isAutoHideScheduled exposes the pending resume countdown to the
 * owner.
 */
package com.melrizo.player.view.display;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import app.di3.IconRes;
import app.slideshow.DisplaySettings;
import app.slideshow.SlidePagerAdapter;


import app.cache.PageCache;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

/**
 * Owns the playback-control chrome for {@link DisplayController}: the play/pause icon flash,
 * the next/prev/play-pause navigation bar with its hide timers, and key, tap and swipe handling.
 */
public class NavigationController {

    /**
     * Callbacks into the owning controller for moving between slides and pausing or resuming playback.
     */
    public interface NavigationCallback {
        void onPlaybackPaused();

        /**
         * Moves the pager and returns the new position, or a negative value when there is no next
         * page; callers act only on 0 or more.
         */
        int getNextIndex();

        void onPlaybackResumed();

        int getPreviousIndex();
    }

    private final ImageView imageView;
    private final PlaybackControlNavView navView;
    private final PageCache schedulers;
    private final SlidePagerAdapter playback;
    private final DisplaySettings settings;
    private final NavigationCallback callback;

    /**
     * True means paused. It is flipped by play/pause and set from the slide by applySlideIndex.
     * While it is true, scheduleNavHide starts no idle countdown, so the bar stays up.
     */
    private boolean visible;

    /**
     * Set while the navigation bar is shown.
     */
    private boolean autoHideArmed;

    /**
     * Set when Escape closed the controls, so the next Back key is consumed.
     */
    private boolean backPending;

    /**
     * Countdown after which paused playback resumes.
     */
    private Disposable autoHideTimer;

    /**
     * Countdown after which the navigation bar is hidden.
     */
    private Disposable idleTimer;

    public NavigationController(ImageView imageView, PlaybackControlNavView navView, PageCache schedulers, SlidePagerAdapter playback, DisplaySettings settings, NavigationCallback callback) {
        this.imageView = imageView;
        this.navView = navView;
        this.schedulers = schedulers;
        this.playback = playback;
        this.settings = settings;
        this.callback = callback;
        // bindNav casts navView's layout params to FrameLayout.LayoutParams, so navView must
        // already have them when this is constructed.
        bindNav(settings);
    }

    private void showPauseIcon() {
        imageView.setImageResource(IconRes.ic_pause);
        fadeOutIcon();
    }

    private void showPlayIcon() {
        imageView.setImageResource(IconRes.ic_play);
        fadeOutIcon();
    }

    /**
     * Shows the navigation bar and starts its hide countdown.
     */
    private void showControls() {
        // With the bar disabled, autoHideArmed stays false, so refreshNav and onTapAdvance never
        // treat the bar as shown.
        if (!settings.navEnabled) {
            return;
        }

        autoHideArmed = true;
        // Passes whether there is more than one slide, and the paused flag.
        navView.show(playback.getCount() > 1, visible);
        scheduleNavHide();
    }

    private boolean toggleNav() {
        // The first call pauses and starts the countdown. Calls while a countdown is pending only
        // restart it. The return value is true only when it paused.
        boolean scheduled = isAutoHideScheduled();
        if (!scheduled) {
            callback.onPlaybackPaused();
            scheduleAutoHide();

            // Sets the flags to (true, interactive), the counterpart of the (false, true) that
            // hideNav and resetNav apply.
            setPlaybackFlags(true, settings.interactive);
        } else {
            scheduleAutoHide();
        }
        return !scheduled;
    }

    private void scheduleAutoHide() {
        cancelAutoHide();
        int delay = settings.hideDelaySeconds;
        // A delay of 0 or less creates no countdown. isAutoHideScheduled then stays false, so
        // Escape does nothing and every toggleNav pauses again.
        if (delay > 0) {
            autoHideTimer = Single.timer(delay, TimeUnit.SECONDS)
                    .observeOn(schedulers.mainThread())
                    .subscribe(this::onAutoHideTimeout);
        }
    }

    private void onAutoHideTimeout(Long expecting) {
        hideNav();
    }

    /**
     * Hides the controls and resumes playback.
     */
    private void hideNav() {
        // The countdown is cancelled first, so isAutoHideScheduled already reports false when the
        // callback resumes playback.
        cancelAutoHide();
        visible = false;
        cancelNavHide();
        playback.requestCurrentAudio(false, false);
        setPlaybackFlags(false, true);
        callback.onPlaybackResumed();
    }

    private void cancelAutoHide() {
        if (autoHideTimer != null) {
            autoHideTimer.dispose();
            autoHideTimer = null;
        }
    }

    /**
     * Only restarts a countdown that is pending; it never starts a pause.
     */
    private void rescheduleAutoHide() {
        if (isAutoHideScheduled()) {
            scheduleAutoHide();
        }
    }

    private void refreshNav() {
        if (!settings.navEnabled) {
            return;
        }

        // Updates the bar without showing it, and restarts the hide countdown only while the bar
        // is shown.
        navView.updateControls(playback.getCount() > 1, visible);
        if (autoHideArmed) {
            scheduleNavHide();
        }
    }

    private void fadeOutIcon() {
        // Clearing first lets a quick second toggle restart the fade. The one-second fade goes
        // from alpha 1 to 0, and the icon is GONE afterwards.
        imageView.clearAnimation();
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
            }
        });
        imageView.startAnimation(anim);
    }

    /**
     * Applies the paused state after moving to {@code position} and shows the controls.
     */
    private void applySlideIndex(boolean changed, int position) {
        // With interactive settings, this is the opposite of the slide's own paused state;
        // otherwise it is always true. Example: interactive and slide 3 paused gives false, so
        // showControls starts the five-second hide.
        visible = !playback.isPausedAt(position) || !settings.interactive;
        // The icon flashes only when toggleNav actually paused and the move came from next or
        // previous. Swipes pass false.
        if (toggleNav() && changed) {
            showPauseIcon();
        }
        showControls();
    }

    private void scheduleNavHide() {
        // Any earlier countdown is dropped, so each call restarts the full five seconds. Example:
        // a tap at 0 s and another at 3 s hide the bar at 8 s.
        if (idleTimer != null) {
            idleTimer.dispose();
            idleTimer = null;
        }

        if (!visible) {
            idleTimer = Single.timer(5, TimeUnit.SECONDS)
                    .observeOn(schedulers.mainThread())
                    .subscribe(this::onNavHideTimeout);
        }
    }

    /**
     * The tick value is unused. cancelNavHide also clears autoHideArmed and hides the view.
     */
    private void onNavHideTimeout(Long expecting) {
        cancelNavHide();
    }

    private void cancelNavHide() {
        // Clearing this sends the next tap through the showControls branch of onTapAdvance again.
        autoHideArmed = false;
        if (idleTimer != null) {
            idleTimer.dispose();
            idleTimer = null;
        }
        navView.hide();
    }

    private void bindNav(DisplaySettings settings) {
        navView.bind(
                settings.backgroundColor,
                settings.alpha,
                null,
                new PlaybackControlNavView.ControlListener() {
                    @Override
                    public void onPrevious() {
                        retreatToPrevious();
                    }

                    @Override
                    public void onNext() {
                        advanceToNext();
                    }

                    @Override
                    public void onPlayPause() {
                        togglePlayState();
                    }
                });

        // The cast needs FrameLayout params. A null or unrecognised navPosition keeps the existing
        // gravity.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) navView.getLayoutParams();
        if ("top-left".equals(settings.navPosition)) {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
        } else if ("top-center".equals(settings.navPosition)) {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("top-right".equals(settings.navPosition)) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if ("bottom-left".equals(settings.navPosition)) {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if ("bottom-center".equals(settings.navPosition)) {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if ("bottom-right".equals(settings.navPosition)) {
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }

        navView.setLayoutParams(lp);
    }

    private void advanceToNext() {
        int nextPosition = callback.getNextIndex();
        // A negative index means there is no adjacent page, and nothing else changes.
        if (nextPosition >= 0) {
            applySlideIndex(true, nextPosition);
        }
    }

    /**
     * Toggles between paused and playing. Returns whether the toggle took effect.
     */
    private boolean togglePlayState() {
        // Flipping first lets each branch read the requested state: true asks to pause. Zero
        // slides fall through to false.
        visible = !visible;
        boolean consumed;
        if (playback.getCount() == 1) {
            consumed = toggleSingleItem();
        } else if (playback.getCount() > 1) {
            if (settings.dualPlayback) {
                consumed = toggleInteractive();
            } else {
                consumed = toggleSlideshow();
            }
        } else {
            consumed = false;
        }

        // The bar is refreshed only when a branch accepted the toggle.
        if (consumed) {
            refreshNav();
        }

        return consumed;
    }

    private boolean toggleSlideshow() {
        if (visible) {
            // The adapter's result is ignored here, and this branch always reports the toggle as
            // taken.
            playback.requestCurrentAudio(true, false);
            toggleNav();
            showPauseIcon();
        } else {
            hideNav();
            showPlayIcon();
        }
        return true;
    }

    /**
     * Toggles a single slide, only when the adapter accepts the new state.
     */
    private boolean toggleSingleItem() {
        // The pause flag passed is the new state, and nothing else changes unless the adapter
        // returns true.
        if (playback.requestCurrentAudio(visible, false)) {
            if (visible) {
                toggleNav();
                showPauseIcon();
            } else {
                hideNav();
                showPlayIcon();
            }
            return true;
        }

        return false;
    }

    /**
     * Toggles with dual playback; refused when the controls are already counting down and the
     * adapter does not accept the new state.
     */
    private boolean toggleInteractive() {
        // Read before requestCurrentAudio. Because toggleNav only restarts a pending countdown, a
        // resume here leaves playback paused until that countdown ends.
        boolean autoPlayback = isAutoHideScheduled();
        boolean playPause = playback.requestCurrentAudio(visible, false);

        if (autoPlayback && !playPause) {
            return false;
        }

        toggleNav();
        if (visible) {
            showPauseIcon();
        } else {
            showPlayIcon();
        }

        return true;
    }

    /**
     * Moves to the previous page.
     */
    private void retreatToPrevious() {
        int previousIndex = callback.getPreviousIndex();
        if (previousIndex >= 0) {
            applySlideIndex(true, previousIndex);
        }
    }

    public void setPlaybackFlags(boolean statusAttr, boolean interAttr) {
        playback.updatePlaybackFlags(statusAttr, interAttr);
    }

    /**
     * Cancels the countdowns, hides the navigation bar and clears the paused state.
     */
    public void resetNav() {
        // Unlike hideNav, this neither unpauses the current item nor calls onPlaybackResumed, so
        // the owner stays in charge of timing.
        cancelAutoHide();
        visible = false;
        cancelNavHide();
        setPlaybackFlags(false, true);
    }

    /**
     * Handles a remote or keyboard key. Returns whether the key was consumed.
     */
    public boolean handleKeyEvent(int keyCode) {
        // Only settings.enabled gates keys; a disabled bar (navEnabled false) still lets them
        // through.
        if (!settings.enabled) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consume the Back key that follows an Escape which closed the controls.
                if (backPending) {
                    backPending = false;
                    return true;
                }

                return false;

            case KeyEvent.KEYCODE_ESCAPE:
                if (isAutoHideScheduled()) {
                    // backPending stays set until a Back key arrives, so exactly one later Back is
                    // swallowed.
                    backPending = true;
                    hideNav();
                    return true;
                }

                return false;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The key is consumed even when there are no slides or the toggle is refused.
                // Afterwards, paused shows the bar and playing hides it at once.
                if (playback.getCount() > 0 && togglePlayState()) {
                    if (visible) {
                        showControls();
                    } else {
                        cancelNavHide();
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Consumed with one slide too, but nothing moves.
                if (playback.getCount() > 1) {
                    advanceToNext();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (playback.getCount() > 1) {
                    retreatToPrevious();
                }
                return true;
        }

        return false;
    }

    /**
     * Apply a swipe that settled on {@code position}.
     */
    public void onSwipeIndex(int position) {
        if (!settings.enabled) {
            return;
        }

        // With one slide a swipe changes nothing. changed is false, so no pause icon flashes.
        if (playback.getCount() > 1) {
            applySlideIndex(false, position);
        }
    }

    /**
     * A tap shows the controls, or keeps them and the pause countdown going while they are shown.
     */
    public void onTapAdvance() {
        int count = playback.getCount();
        if (!settings.enabled || count <= 0) {
            return;
        }

        // While the bar is shown, a tap only restarts both countdowns and never toggles.
        if (autoHideArmed) {
            scheduleNavHide();
            rescheduleAutoHide();
        } else if (count > 1 || playback.isCurrentPaused()) {
            if (!settings.navEnabled || !visible) {
                togglePlayState();
            }
            showControls();
        }
    }

    public boolean isAutoHideScheduled() {
        // A cancelled countdown is set to null, and an expired one is disposed, so both read as
        // not scheduled.
        return autoHideTimer != null && !autoHideTimer.isDisposed();
    }

}
