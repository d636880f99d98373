package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object (org.json) with the typed getters and setters the app's config files use. */
public class JsonConfig {

    final JSONObject object;

    public JsonConfig() {
        this(new JSONObject());
    }

    public JsonConfig(String json) throws JSONException {
        this(new JSONObject(json));
    }

    JsonConfig(JSONObject object) {
        this.object = object;
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public boolean hasKey(String key) {
        return object.has(key) && !object.isNull(key);
    }

    public boolean hasFlag(String key) {
        return object.optBoolean(key, false);
    }

    public void setFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    public int length() {
        return object.length();
    }

    public String getString(String key) throws JSONException {
        return object.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return object.isNull(key) ? defaultValue : object.optString(key, defaultValue);
    }

    public String optString(String key) {
        return object.optString(key);
    }

    public String optString(String key, String defaultValue) {
        return object.optString(key, defaultValue);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return object.optBoolean(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        return object.optInt(key, defaultValue);
    }

    public long optLong(String key, long defaultValue) {
        return object.optLong(key, defaultValue);
    }

    public JsonConfig optObject(String key) {
        JSONObject value = object.optJSONObject(key);
        return value == null ? null : new JsonConfig(value);
    }

    public JsonArray optArray(String key) {
        JSONArray value = object.optJSONArray(key);
        return value == null ? null : new JsonArray(value);
    }

    public JsonConfig put(String key, Object value) {
        try {
            if (value instanceof JsonConfig) value = ((JsonConfig) value).object;
            else if (value instanceof JsonArray) value = ((JsonArray) value).array;
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JsonConfig putString(String key, String value) {
        return put(key, value);
    }

    public JsonConfig putInt(String key, int value) {
        return put(key, value);
    }

    public JsonConfig putLong(String key, long value) {
        return put(key, value);
    }

    public JsonConfig putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
