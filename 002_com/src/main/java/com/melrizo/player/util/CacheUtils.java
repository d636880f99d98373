package com.melrizo.player.util;

import android.content.Context;

/** Clears the app's cache folders and WebView data (the work is AppUtils'). */
public class CacheUtils {

    public static void clearCache(Context context) {
        AppUtils.clearCacheDirectories();
        AppUtils.clearWebData();
    }
}
