/*
 * Sets whether showing the activity turns the screen on; the platform call needs API 27.
 */
package com.melrizo.player.view.base;

import android.annotation.TargetApi;
import android.app.Activity;

public abstract class TurnScreenOnHelper {

  @TargetApi(27)
    public static void applyTurnScreenOn(BaseActivity activity, boolean value) {
      ((Activity) activity).setTurnScreenOn(value);
    }
}
