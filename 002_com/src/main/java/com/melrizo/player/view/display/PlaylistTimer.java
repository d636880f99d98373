package com.melrizo.player.view.display;

import slideshow.SlidesReady;
import slideshow.SlideSource;

import com.melrizo.player.App;

import scheduler.AppComponent;

/**
 * Builds a playlist's slide set off the main thread and delivers it to its
 * {@link TimerListener} on the main thread, keeping at most one subscription alive.
 */
public class PlaylistTimer {

    /**
     * Receives slides ready for display, delivered on the main thread.
     */
    public interface TimerListener {
        void onSlidesReady(SlidesReady slidesReady);
    }

    private final TimerListener listener;
    private final AppComponent schedulers;

    private W5.b subscription;

    /**
     * The current playlist's slide source, kept so {@link #retry} can subscribe again.
     */
    private SlideSource source;

    public PlaylistTimer(TimerListener listener) {
        this.listener = listener;
        this.schedulers = App.getInstance().schedulerProvider;
    }

    /**
     * Subscribes to the source on the io scheduler and delivers its slides on the main thread,
     * replacing any earlier subscription.
     */
    private void subscribe(SlideSource slideSource) {
        if (subscription != null) {
            subscription.g();
        }

        subscription = slideSource.asFlow().q0(schedulers.io()).b0(schedulers.mainThread())
                .l0(listener::onSlidesReady);
    }

    public void dispose() {
        if (subscription != null) {
            subscription.g();
            subscription = null;
        }
    }

    public void retry() {
        if (source != null) {
            subscribe(source);
        }
    }

    public void submitSource(SlidesReady slidesReady) {
        source = new SlideSource(slidesReady);
        subscribe(source);
    }

    /**
     * Cancels the subscription and forgets the source.
     */
    public void reset() {
        if (subscription != null) {
            subscription.g();
            subscription = null;
        }
        source = null;
    }
}
