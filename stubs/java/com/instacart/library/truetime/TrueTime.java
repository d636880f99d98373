// Stand-in for TrueTime for Android (com.github.instacart:truetime-android, not served by Maven Central).
// Only the members the app calls: build(), withLoggingEnabled(), withSharedPreferencesCache(), now().
// now() gives the NTP-corrected time cached in the shared preferences, or null when no NTP time is known.
package com.instacart.library.truetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();
    private static final String PREFS = "com.instacart.library.truetime.shared_preferences";
    private static final String KEY_BOOT_TIME = "com.instacart.library.truetime.cached_boot_time";

    private boolean loggingEnabled;
    private SharedPreferences cache;

    public static TrueTime build() {
        return INSTANCE;
    }

    public synchronized TrueTime withLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
        return this;
    }

    public synchronized TrueTime withSharedPreferencesCache(Context context) {
        cache = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return this;
    }

    /** NTP time = cached (NTP time at boot) + elapsed realtime; null before an NTP time was cached. */
    public static Date now() {
        SharedPreferences prefs = INSTANCE.cache;
        if (prefs == null || !prefs.contains(KEY_BOOT_TIME)) {
            return null;
        }
        return new Date(prefs.getLong(KEY_BOOT_TIME, 0L) + SystemClock.elapsedRealtime());
    }
}
