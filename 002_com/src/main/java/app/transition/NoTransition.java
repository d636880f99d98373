package app.transition;

import android.view.View;

/** Pages keep the pager's own movement (no extra effect). */
public class NoTransition extends PageTransition {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0f);
        page.setAlpha(1f);
    }
}
