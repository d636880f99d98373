/*
 * Lifecycle owner contract that adds show and hide callbacks for screens.
 */
package com.melrizo.player.view.base;

import androidx.lifecycle.LifecycleOwner;

public interface ScreenCallbacks extends LifecycleOwner {
    void onShow();
    void onHide();
}
