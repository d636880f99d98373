package app.transition;

import android.view.View;

/** Pages stay in place and fade into each other. */
public class CrossfadeTransition extends PageTransition {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
