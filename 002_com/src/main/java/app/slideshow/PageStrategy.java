/*
 * Base for the objects that decide how many pages the pager shows and build the SlideHolder for a
 * requested page; subclasses receive the slide list and a loop flag once, at construction.
 */
package app.slideshow;

import com.melrizo.player.view.slide.data.SlideData;

import java.util.List;

public abstract class PageStrategy {
    protected final List<SlideData> slides;
    protected final boolean loop;

    protected PageStrategy(List<SlideData> slides, boolean loop) {
        this.slides = slides;
        this.loop = loop;
    }

    public abstract int getSlideCount();

    public abstract SlideHolder createHolder(int pageIndex, int maxIndex,
                                             long resumePosition, SlideHolder largestHolder,
                                             SlideHolder currentHolder);
}
