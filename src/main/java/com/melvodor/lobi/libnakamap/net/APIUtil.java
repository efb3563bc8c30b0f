package com.melvodor.lobi.libnakamap.net;

import android.net.Uri;

import java.util.Map;

public class APIUtil {
    /**
     * The endpoint's URL for the path, with the parameters as its query.
     */
    public static Uri.Builder uriBuilderFactory(String endpoint, String path, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(endpoint + path).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder;
    }
}
