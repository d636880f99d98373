/*
 * Times each pager page change from the slides on either side of it and picks the page transformer
 * to match. The constructor registers the scroller as a page change listener, so onPageSelected
 * keeps currentPage in step with the pager. startScroll then looks up the current slide and the
 * one in the scroll direction through the adapter's holders, replaces the requested duration and
 * installs a transition.
 */
package app.slideshow;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import app.settings.AppSettings;
import app.transition.CrossfadeTransition;
import app.transition.NoTransition;
import app.transition.PageTransition;

import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.view.display.DisplayViewPager;
import com.melrizo.player.view.slide.data.BlankSlideData;
import com.melrizo.player.view.slide.data.RemoteVideoSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.SplitScreenSlideData;
import com.melrizo.player.view.slide.data.VideoSlideData;

public class SlideScroller extends Scroller implements ViewPager.OnPageChangeListener {

    private final AppSettings durationProvider;
    private final DisplayViewPager viewPager;
    private final SlidePagerAdapter adapter;
    /**
     * Last selected page; the base for both slide lookups in startScroll.
     */
    private int currentPage;


    public SlideScroller(Context context, Interpolator interpolator,
            AppSettings settings, DisplayViewPager vPager, SlidePagerAdapter rm) {
        super(context, interpolator);
        durationProvider = settings;
        viewPager = vPager;
        adapter = rm;

        ((ViewPager) viewPager).addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        SlideData currentSlide, nextSlide;
        // A positive dx moves to the following page; a negative or zero dx moves to the previous
        // one.
        if (dx > 0) {
            currentSlide = adapter.getSlide(currentPage);
            nextSlide = adapter.getSlide(currentPage + 1);
        } else {
            currentSlide = adapter.getSlide(currentPage);
            nextSlide = adapter.getSlide(currentPage - 1);
        }
        // When either page has no holder yet, the pager's own duration is kept and the transformer
        // is left as it is.
        if (currentSlide != null && nextSlide != null) {
            int effectiveDuration = computeScrollDuration(currentSlide, nextSlide);
            super.startScroll(startX, startY, dx, dy, effectiveDuration);
            updateTransition(nextSlide, currentSlide);

        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    private int computeScrollDuration(SlideData current, SlideData next) {
        int duration = 0;
        // A looping video or a multi-zone split screen on either side makes the change instant,
        // with duration 0.
        if (!isPlayingVideo(current) && !isPlayingVideo(next)) {
            int ss;
            int normal = 0;
            if (next != null && next.slideDuration > 0) {
                ss = next.slideDuration;
                normal = next.normalDuration;
            } else {
                ss = (int) durationProvider.getDefaultDuration();
            }
            // A positive normal duration scales the value: ss 500 and normal 1000 give 500 * 200 /
            // 100.0 = 1000; otherwise ss is used as is, taken from the settings default when the
            // next slide has no positive slideDuration.
            if (normal > 0) {
                duration = (int) (ss * 200 / (normal * 0.1));
            } else {
                duration = ss;
            }
        }
        return duration;
    }

    private boolean isPlayingVideo(SlideData data) {
        return (data instanceof VideoSlideData && ((VideoSlideData) data).looping)
                || (data instanceof RemoteVideoSlideData && ((RemoteVideoSlideData) data).looping)
                || (data instanceof SplitScreenSlideData && ((SplitScreenSlideData) data).hasManyZones);
    }

    private boolean isVideoOrRemote(SlideData sd) {
        return sd instanceof VideoSlideData || sd instanceof RemoteVideoSlideData;
    }

    private void updateTransition(SlideData next, SlideData current) {
        PageTransition newTransition;
        // The same slides that get an instant scroll, and a change from one blank slide to
        // another, get no transition.
        if (next == null || isPlayingVideo(next) || isPlayingVideo(current)
                || (next instanceof BlankSlideData && current instanceof BlankSlideData)) {
            newTransition = new NoTransition();
        } else {
            newTransition = DeviceInfoUtils.transitionFor(next.transitionType);
            // Between two video slides, use a crossfade instead of no transition
            if (newTransition instanceof NoTransition && isVideoOrRemote(current) && isVideoOrRemote(next)) {
                newTransition = new CrossfadeTransition();
            }
        }
        ((ViewPager) viewPager).setPageTransformer(true, newTransition);
    }
}
