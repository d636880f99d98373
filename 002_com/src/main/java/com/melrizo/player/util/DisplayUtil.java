package com.melrizo.player.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short on-screen messages of the main screen. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static void showText(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
