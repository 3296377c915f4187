package unnamed;

import org.json.JSONObject;

/**
 * Null-safe string reads from org.json objects. Unlike {@link JSONObject#optString(String)},
 * which gives "" for a missing key and "null" for a JSON null, these give null (or the default
 * passed in) for a missing key, a JSON null or a null object.
 */
public final class JsonFields {

    private JsonFields() {
    }

    /** The string value of key, or null when it is missing or null. */
    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    /** The string value of key, or defaultValue when it is missing or null. */
    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        return value != null ? value.toString() : defaultValue;
    }

    public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static String getStringValue(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String optString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static String optStringValue(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static String optStringWithDefault(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }
}
