/*
 * A contract for a component with initialize and release methods that exposes an Observable
 * through getScheduler.
 */
package com.melrizo.player.util;

import io.reactivex.Observable;

public interface PlaybackController {
    Observable getScheduler();
    void release();
    void initialize();
}
