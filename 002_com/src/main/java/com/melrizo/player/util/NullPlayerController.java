package com.melrizo.player.util;

import io.reactivex.Observable;

/**
 * The MDM (Esper) client used when the device has no MDM: nothing to initialize, no events.
 */
public class NullPlayerController implements PlaybackController {

    @Override
    public Observable getScheduler() {
        return Observable.empty();
    }

    @Override
    public void release() {
    }

    @Override
    public void initialize() {
    }
}
