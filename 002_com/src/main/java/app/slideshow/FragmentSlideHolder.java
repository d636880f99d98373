package app.slideshow;

import com.melrizo.player.view.slide.data.SlideData;

/**
 * A page that shows a play-every slide between the regular slides; {@link #position} stays the
 * regular slide it follows.
 */
public class FragmentSlideHolder extends SlideHolder {
    private final SlideData displaySlide;

    public FragmentSlideHolder(int position, int page, int offset, SlideData regular, SlideData displaySlide) {
        super(position, page, offset, regular, displaySlide.getEffectiveDuration());
        this.displaySlide = displaySlide;
    }

    public SlideData getDisplaySlide() {
        return displaySlide;
    }

    @Override
    public SlideData getSlideData() {
        return displaySlide;
    }
}
