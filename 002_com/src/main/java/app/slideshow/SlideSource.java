package app.slideshow;

import io.reactivex.Observable;

/** Delivers a prepared slide set to the timer. */
public class SlideSource {
    private final SlidesReady slidesReady;

    public SlideSource(SlidesReady slidesReady) {
        this.slidesReady = slidesReady;
    }

    public Observable<SlidesReady> asFlow() {
        return Observable.just(slidesReady);
    }
}
