package com.pelrotia.common.network;

import android.content.Context;

import com.pelrotia.common.PrfUtils;

import java.util.Locale;

/**
 * The server address of the logged-in account and the versioned URLs under it.
 */
public class ApiUtils {
    private static final int VERSION = 1;

    /**
     * The account's service host as AccountUtil stored it, ending with "/".
     */
    public static String getBaseUrl(Context context) {
        String host = PrfUtils.getSharedPreferences(context).getString("service_host", "");
        return host.isEmpty() || host.endsWith("/") ? host : host + "/";
    }

    /**
     * The base URL plus the path with its "%1$d" filled with the API version.
     */
    public static String getApiUrl(Context context, String path) {
        return getBaseUrl(context) + String.format(Locale.US, path, VERSION);
    }
}
