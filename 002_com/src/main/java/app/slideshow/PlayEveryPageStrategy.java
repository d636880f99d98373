package app.slideshow;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.PlayEveryData;

import java.util.List;

/**
 * Regular slides in order, with a play-every slide put in between whenever its interval (minutes
 * of regular play since it last showed) has run out. One page more than the regular slides keeps
 * room for it; the page to slide mapping follows the page before.
 */
public class PlayEveryPageStrategy extends PageStrategy {
    private final PlayEveryData playEvery;
    /** Regular play time counted so far, in ms. */
    private long playedMs;
    /** Value of {@link #playedMs} when each play-every slide last showed. */
    private final long[] lastShownMs;
    private int round;

    public PlayEveryPageStrategy(List<SlideData> slides, boolean loop, PlayEveryData playEvery) {
        super(slides, loop);
        this.playEvery = playEvery;
        this.lastShownMs = new long[playEvery.dataList.size()];
    }

    @Override
    public int getSlideCount() {
        return slides.size() + 1;
    }

    /** The first play-every slide whose interval has run out, or -1. */
    int dueIndex() {
        List<SlideData> every = playEvery.dataList;
        for (int i = 0; i < every.size(); i++) {
            if (playedMs - lastShownMs[i] >= every.get(i).getPlayEveryMillis()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public SlideHolder createHolder(int pageIndex, int maxIndex, long resumePosition,
                                    SlideHolder largestHolder, SlideHolder currentHolder) {
        SlideHolder previous = largestHolder != null ? largestHolder : currentHolder;
        int n = slides.size();
        if (previous != null && previous.page == pageIndex && currentHolder == previous) {
            return previous;   // the page built again (the pager's notifyDataSetChanged on a wrap) keeps the slide it had
        }
        if (previous == null || previous.page == pageIndex) {
            SlideData slide = slides.get(Math.min(pageIndex, n - 1));
            int index = Math.min(pageIndex, n - 1);
            return new SlideHolder(index, pageIndex, round, slide, Math.max(0L, slide.getEffectiveDuration() - resumePosition));
        }
        boolean forward = pageIndex == (previous.page + 1) % getSlideCount();
        if (forward && !(previous instanceof FragmentSlideHolder)) {
            playedMs += previous.getDuration();
            int due = dueIndex();
            if (due >= 0) {
                lastShownMs[due] = playedMs;
                return new FragmentSlideHolder(previous.position, pageIndex, previous.offset,
                        previous.getSlide(), playEvery.dataList.get(due));
            }
        }
        int index;
        if (forward) {
            index = previous.position + 1;
            if (index >= n) {
                index = 0;
                round = previous.offset + 1;
            }
        } else {
            index = previous.position - 1 < 0 ? n - 1 : previous.position - 1;
        }
        SlideData slide = slides.get(index);
        return new SlideHolder(index, pageIndex, round, slide, slide.getEffectiveDuration());
    }
}
