package com.belnevio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Turns the risk server's JSON answers into the maps the SDK's callbacks hand back. */
public final class JsonParser {
    private JsonParser() {
    }

    /** The JSON object as a map: nested objects become maps, arrays lists, JSON null null. */
    public static Map<String, Object> parseJson(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    /** As parseJson, but reads only the first JSON object of the text and ignores what follows it. */
    public static Map<String, Object> parseJsonLenient(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        if (!(value instanceof JSONObject)) {
            throw new JSONException("not a JSON object");
        }
        return toMap((JSONObject) value);
    }

    /** The array without the value at index (JSONArray.remove is missing before Android 4.4). */
    public static JSONArray removeAt(JSONArray array, int index) throws JSONException {
        JSONArray rest = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                rest.put(array.get(i));
            }
        }
        return rest;
    }

    /** The identifier the SDK records an app's policy checks under: the SHA-256 of its token. */
    public static String deriveIdentifier(String applicationToken) {
        return MMEUtilities.stringToSHA256(applicationToken);
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
