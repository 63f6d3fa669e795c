/* Stand-in for the maker's JSON helper. */
package com.medutilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** The value's text (a number's too), null when the key is missing; a null object throws. */
    public static String getStr(JSONObject json, String key) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** The value as a number, 0 when it is missing or no number. */
    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static JSONObject getJson(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
