package com.melrizo.player.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encoding of the device id file on the primary storage (melrizo.txt): Base64 of the UTF-8 JSON. */
public final class TextCodec {

    private TextCodec() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
