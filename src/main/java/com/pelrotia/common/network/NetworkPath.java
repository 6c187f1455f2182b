package com.pelrotia.common.network;

import android.content.Context;

import java.util.Map;

/**
 * One request: the full URL and the form values posted to it.
 */
public class NetworkPath {
    private final String url;
    private final Map<String, String> values;

    public NetworkPath(String url, Map<String, String> values, Context context) {
        this.url = url;
        this.values = values;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getPostValues() {
        return values;
    }
}
