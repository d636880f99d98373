package com.melrizo.player.util;

import android.text.TextUtils;

/** The device key as stored in the settings and as shown to the user (a short hash, never the key itself). */
public final class KeyUtils {

    private KeyUtils() {
    }

    public static String toStoredKey(String key) {
        return key == null ? "" : key.trim();
    }

    public static String toDisplayKey(String storedKey) {
        if (TextUtils.isEmpty(storedKey)) {
            return "";
        }
        return HashUtils.sha256Hex(storedKey).substring(0, 8).toUpperCase();
    }
}
