/*
 * Shows a long toast anchored at the top centre of the screen with no offset.
 */
package com.melrizo.player.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public abstract class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
        toast.show();
    }
}
