package com.melrizo.player.view.display;

import app.slideshow.SlidesReady;
import app.slideshow.SlideSource;

import com.melrizo.player.App;

import app.cache.PageCache;
import io.reactivex.disposables.Disposable;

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
    private final PageCache schedulers;

    private Disposable subscription;

    /**
     * The current playlist's slide source, kept so {@link #retry} can subscribe again.
     */
    private SlideSource source;

    public PlaylistTimer(TimerListener listener) {
        this.listener = listener;
        // Schedulers come from the application instance, not from the caller.
        this.schedulers = App.getInstance().schedulerProvider;
    }

    /**
     * Subscribes to the source on the io scheduler and delivers its slides on the main thread,
     * replacing any earlier subscription.
     */
    private void subscribe(SlideSource slideSource) {
        // Disposing first leaves only one delivery path, so an older slide set cannot arrive after
        // a newer one.
        if (subscription != null) {
            subscription.dispose();
        }

        subscription = slideSource.asFlow().subscribeOn(schedulers.io()).observeOn(schedulers.mainThread())
                .subscribe(listener::onSlidesReady);
    }

    public void dispose() {
        if (subscription != null) {
            // The source is kept, so retry can deliver the same slide set again.
            subscription.dispose();
            subscription = null;
        }
    }

    public void retry() {
        if (source != null) {
            subscribe(source);
        }
    }

    public void submitSource(SlidesReady slidesReady) {
        // Each submit replaces the source that retry will reuse.
        source = new SlideSource(slidesReady);
        subscribe(source);
    }

    /**
     * Cancels the subscription and forgets the source.
     */
    public void reset() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        source = null;
    }
}
