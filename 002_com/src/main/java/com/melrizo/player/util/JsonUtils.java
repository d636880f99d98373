package com.melrizo.player.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {

    /** JSON that was stored as a JSON string ("{\"a\":1}" in quotes) back to the JSON text; other text as it is. */
    public static String unwrap(String data) {
        if (data == null) {
            return null;
        }
        String trimmed = data.trim();
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            try {
                return new JSONArray("[" + trimmed + "]").getString(0);
            } catch (JSONException ignored) {
            }
        }
        return trimmed;
    }
}
