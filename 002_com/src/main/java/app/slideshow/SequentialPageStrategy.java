package app.slideshow;

import com.melrizo.player.view.slide.data.SlideData;

import java.util.List;

/** One page per slide, in order; the pager wraps from the last page to the first (a new round). */
public class SequentialPageStrategy extends PageStrategy {
    private int round;

    public SequentialPageStrategy(List<SlideData> slides, boolean loop) {
        super(slides, loop);
    }

    @Override
    public int getSlideCount() {
        return slides.size();
    }

    @Override
    public SlideHolder createHolder(int pageIndex, int maxIndex, long resumePosition,
                                    SlideHolder largestHolder, SlideHolder currentHolder) {
        if (currentHolder != null && pageIndex == 0 && currentHolder.page == slides.size() - 1 && slides.size() > 1) {
            round = currentHolder.offset + 1;
        }
        SlideData slide = slides.get(pageIndex);
        long duration = Math.max(0L, slide.getEffectiveDuration() - resumePosition);
        return new SlideHolder(pageIndex, pageIndex, round, slide, duration);
    }
}
