/*
 * Adds playback control to the screen callbacks: activation, pausing, reset and page jumps.
 */
package com.melrizo.player.view.base;

public interface PlaybackController extends ScreenCallbacks {
    boolean setActive(boolean active, boolean visible);
    void setPaused(boolean paused, boolean visible);
    void reset();
    boolean jumpToPage(int page);
}
