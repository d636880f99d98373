/*
 * Sets whether the activity may be shown over the lock screen; the platform call needs API 27.
 */
package com.melrizo.player.view.base;

import android.annotation.TargetApi;
import android.app.Activity;

public abstract class ShowWhenLockedHelper {

  @TargetApi(27)
    public static void applyShowWhenLocked(BaseActivity activity, boolean value) {
        ((Activity) activity).setShowWhenLocked(value);
    }
}
