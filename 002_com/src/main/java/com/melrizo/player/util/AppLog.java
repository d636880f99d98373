package com.melrizo.player.util;

import android.util.Log;

/** Logcat helper (tag "MelriZo"); messages are written "Class::method ...". */
public class AppLog {
    private static final String TAG = "MelriZo";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
