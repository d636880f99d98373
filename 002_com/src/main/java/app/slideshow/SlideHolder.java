package app.slideshow;

import com.melrizo.player.view.slide.data.SlideData;

/**
 * One pager page: the slide shown there, its index in the slide list, the page and the round.
 */
public class SlideHolder {
    /** Index of the slide in the playlist's slide list. */
    public final int position;
    /** Pager page index. */
    public final int page;
    /** Round (loop count) the page belongs to. */
    public final int offset;
    protected final SlideData slide;
    protected final long duration;

    public SlideHolder(int position, int page, int offset, SlideData slide, long duration) {
        this.position = position;
        this.page = page;
        this.offset = offset;
        this.slide = slide;
        this.duration = duration;
    }

    public SlideData getSlide() {
        return slide;
    }

    /** The slide on screen at this page. */
    public SlideData getSlideData() {
        return getSlide();
    }

    public long getDuration() {
        return duration;
    }
}
