/*
 * Reports playback position and slide state, and seeks to a slide index.
 */
package app.slideshow;

public interface PositionTracker {
    long getPosition();

    SlideState getState();

    void seekTo(int index, boolean shouldLoop);
}
