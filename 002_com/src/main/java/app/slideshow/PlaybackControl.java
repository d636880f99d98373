/*
 * Lets the pager adapter read a page's mute, loaded and paused state, and set or request its audio
 * flags.
 */
package app.slideshow;

public interface PlaybackControl {

    boolean getMuteState();

    boolean isLoaded();

    boolean isPaused();

    void setAudio(boolean disabled, boolean active);

    boolean requestAudio(boolean disabled, boolean active);
}
