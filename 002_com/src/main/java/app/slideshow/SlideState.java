package app.slideshow;

import com.melrizo.player.view.slide.data.SlideData;

/**
 * Where playback starts or stands: the slide index, the time already played of that slide.
 */
public class SlideState {
    public final int index;
    /** Time already played of the slide, in ms. */
    public final long position;
    public final SlideData currentSlide;
    public final long elapsedMs;

    public SlideState(int index, long position, SlideData currentSlide) {
        this.index = index;
        this.position = position;
        this.currentSlide = currentSlide;
        this.elapsedMs = position;
    }

    /** Time left on the slide, in ms. */
    public long getOffset() {
        return currentSlide == null ? 0L : Math.max(0L, currentSlide.getEffectiveDuration() - position);
    }

    public long getDuration() {
        return getOffset();
    }

    /** Hands the start offset to the slide, so a media slide seeks to it. */
    public void apply() {
        if (currentSlide != null) {
            currentSlide.position = position;
        }
    }
}
