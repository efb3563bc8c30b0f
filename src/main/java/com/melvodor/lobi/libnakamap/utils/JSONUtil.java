package com.melvodor.lobi.libnakamap.utils;

import org.json.JSONObject;

public class JSONUtil {
    /**
     * The value under key as text; the default for no object, no key or null.
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        return json == null || json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }
}
