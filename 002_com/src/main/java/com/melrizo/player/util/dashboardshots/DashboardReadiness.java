package com.melrizo.player.util.dashboardshots;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Parses the value returned from reading
 * {@code window.__melrizoDashboardReady} in the dashboard WebView.
 *
 * <p>The expected shape is:
 *
 * <pre>
 * { "state": "loading" | "rendered" | "error",
 *   "renderCount": &lt;int&gt;,
 *   "at": &lt;timestamp&gt;,
 *   "code": &lt;optional string&gt; }
 * </pre>
 *
 * <p>The value may be the JSON object itself or a JSON-encoded string
 * wrapping it. This parser accepts both.
 */
public abstract class DashboardReadiness {

    /**
     * Any unrecognized state string is read as LOADING.
     */
    public enum State { LOADING, RENDERED, ERROR }

    /** Parsed readiness snapshot. */
    public static final class ReadinessSnapshot {
        public final State state;
        /** Render counter; 0 when absent. */
        public final long renderCount;
        /** Producer timestamp; 0 when absent. */
        public final long timestampMillis;
        /** Present only when {@link #state} is ERROR; may be null. */
        public final String code;

        ReadinessSnapshot(State state, long renderCount, long timestampMillis, String code) {
            this.state = state;
            this.renderCount = renderCount;
            this.timestampMillis = timestampMillis;
            this.code = code;
        }

        public boolean isRendered() {
            return state == State.RENDERED;
        }

        @Override
        public String toString() {
            return "Readiness{" + state + ", renderCount=" + renderCount + ", at=" + timestampMillis
                    + (code == null ? "" : ", code=" + code) + '}';
        }
    }

    /**
     * Parse the raw value returned by the script runner.
     *
     * @return a snapshot, or null when the global is absent or the value is not
     *     a recognizable readiness object (treat as "no signal" and fall back
     *     to pixel-stability detection).
     */
    public static ReadinessSnapshot parse(String raw) {
        if (raw == null) {
            return null;
        }
        String trimmed = raw.trim();
        // These are the textual forms of an absent value, including the "null" the watcher's
        // script yields when the global is unset.
        if (trimmed.isEmpty() || "null".equals(trimmed) || "undefined".equals(trimmed)) {
            return null;
        }

        // The value may be a JSON string literal wrapping the object.
        if (trimmed.length() > 1 && trimmed.charAt(0) == '"') {
            String inner = unwrapJsonString(trimmed);
            if (inner == null) {
                return null;
            }
            trimmed = inner.trim();
            // Only one level of quoting is unwrapped.
            if (trimmed.isEmpty() || "null".equals(trimmed)) {
                return null;
            }
        }

        JsonObject object;
        try {
            // Malformed JSON throws. That, like a non-object value, is treated as no signal
            // instead of an error.
            JsonElement element = JsonParser.parseString(trimmed);
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            object = element.getAsJsonObject();
        } catch (Exception ignore) {
            return null;
        }

        String stateValue = readString(object, "state");
        // A missing, empty or non-string state makes the whole value unusable, even if other
        // fields are present.
        if (stateValue == null) {
            return null;
        }
        State state = parseState(stateValue);
        long renderCount = readLong(object, "renderCount");
        long at = readLong(object, "at");
        String code = readString(object, "code");
        // The code is dropped outside the error state, so consumers can rely on it being null
        // there.
        return new ReadinessSnapshot(state, renderCount, at,
                state == State.ERROR ? code : null);
    }

    private static State parseState(String value) {
        switch (value) {
            case "rendered":
                return State.RENDERED;
            case "error":
                return State.ERROR;
            case "loading":
            default:
                return State.LOADING;
        }
    }

    private static long readLong(JsonObject object, String key) {
        try {
            JsonElement element = object.get(key);
            if (element != null && !element.isJsonNull() && element.isJsonPrimitive()) {
                // Numeric strings such as "12" are accepted. Values that can't be read as a number
                // fall back to 0.
                return element.getAsLong();
            }
        } catch (Exception ignore) {
            // fall through to default
        }
        return 0L;
    }

    private static String readString(JsonObject object, String key) {
        try {
            JsonElement element = object.get(key);
            if (element != null && !element.isJsonNull() && element.isJsonPrimitive()
                    && element.getAsJsonPrimitive().isString()) {
                String value = element.getAsString();
                // Empty strings count as absent.
                return value == null || value.isEmpty() ? null : value;
            }
        } catch (Exception ignore) {
            // fall through
        }
        return null;
    }

    /** Unwraps a JSON string literal (e.g. "\"{...}\"" -> "{...}"). */
    private static String unwrapJsonString(String quoted) {
        try {
            JsonElement element = JsonParser.parseString(quoted);
            if (element != null && element.isJsonPrimitive()
                    && element.getAsJsonPrimitive().isString()) {
                return element.getAsString();
            }
        } catch (Exception ignore) {
            // not a valid string literal
        }
        return null;
    }
}
