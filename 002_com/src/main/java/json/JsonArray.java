package json;

import org.json.JSONArray;
import org.json.JSONObject;

/** A JSON array (org.json) whose object items come back as {@link JsonConfig}. */
public class JsonArray {

    final JSONArray array;

    public JsonArray() {
        this(new JSONArray());
    }

    JsonArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public JsonConfig optObject(int index) {
        JSONObject value = array.optJSONObject(index);
        return value == null ? null : new JsonConfig(value);
    }

    public JsonArray add(Object value) {
        if (value instanceof JsonConfig) value = ((JsonConfig) value).object;
        else if (value instanceof JsonArray) value = ((JsonArray) value).array;
        array.put(value);
        return this;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
