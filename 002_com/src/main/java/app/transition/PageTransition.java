package app.transition;

import androidx.viewpager.widget.ViewPager;

/** A slide transition: how the pager draws pages while it scrolls from one slide to the next. */
public abstract class PageTransition implements ViewPager.PageTransformer {

    /** The transition named by a slide's transitionType ("fade"/"crossfade", else the plain slide). */
    public static PageTransition forType(String type) {
        if (type != null && type.toLowerCase().contains("fade")) {
            return new CrossfadeTransition();
        }
        return new NoTransition();
    }
}
