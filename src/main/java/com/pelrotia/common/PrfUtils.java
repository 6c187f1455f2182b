package com.pelrotia.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, where the account of the last login is stored.
 */
public class PrfUtils {
    private static final String PREFS_NAME = "vancloud_prefs";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        return getSharedPreferences(context).getString("uid", "");
    }

    public static String getTenantId(Context context) {
        return getSharedPreferences(context).getString("tenantId", "");
    }

    /**
     * Whether the current locale's language is Chinese.
     */
    public static boolean isChineseLanguage(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
