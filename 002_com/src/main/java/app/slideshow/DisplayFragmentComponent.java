package app.slideshow;

import com.melrizo.player.view.display.DisplayFragment;

/** Injects a {@link DisplayFragment}'s dependencies (hand-written component, see DisplayComponent). */
public interface DisplayFragmentComponent {
    void inject(DisplayFragment fragment);
}
