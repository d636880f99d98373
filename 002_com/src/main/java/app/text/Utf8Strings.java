/*
 * Turns byte arrays into strings using UTF-8, returning null for a null array instead of building
 * a string.
 */
package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Utf8Strings {

    private static String decode(byte[] bytes, Charset cs) {
        return (bytes == null) ? null : new String(bytes, cs);
    }

    public static String decodeUtf8(byte[] bytes) {
        return decode(bytes, StandardCharsets.UTF_8);
    }
}
