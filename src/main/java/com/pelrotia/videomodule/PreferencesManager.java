/*
 * Wraps one private SharedPreferences file named after the package with "_preferences" appended,
 * for example "com.x_preferences" for package com.x. It holds the base URL, tenant, user and user
 * name copied from the common module by saveBaseInfo. The static preferences field caches the last
 * opened instance: getPreferences reopens and replaces it on every call, while putString and
 * getString reuse it once set.
 */
package com.pelrotia.videomodule;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrotia.common.PrfUtils;
import com.pelrotia.common.network.ApiUtils;

public class PreferencesManager {
    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE
                        + Context.MODE_MULTI_PROCESS);
        return preferences;
    }

    public static String getUserId(Context context) {
        // Returns an empty string when no user id has been saved.
        return getPreferences(context).getString("user_id", "");
    }
    public static String getTentendId(Context context) {
        return getPreferences(context).getString("tentend_id", "");
    }
    /**
     * putString and getString open the file only if nothing is cached yet.
     */
    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            getPreferences(context);
        }
        // commit writes synchronously on the calling thread before returning.
        preferences.edit().putString(key, value).commit();
    }
    public static String getString(Context context, String key, String defauleValue) {
        if (preferences == null) {
            getPreferences(context);
        }
        return preferences.getString(key, defauleValue);
    }
    public static String getUserName(Context context) {
        // Falls back to "_" when no user name is stored.
        return getPreferences(context).getString("user_name", "_");
    }
    /**
     * Copies tenant, user, user name and base URL from the common module. getUserId returns "" until this has
     * run. debug is always written as false.
     */
    public static void saveBaseInfo(Context context) {
        getPreferences(context).edit()
                .putString("base_url", ApiUtils.getBaseUrl(context))
                .putBoolean("debug", false)
                .putString("tentend_id", PrfUtils.getTenantId(context))
                .putString("user_id", PrfUtils.getUserId(context))
                .putString("user_name", PrfUtils.getSharedPreferences(context).getString("username", null))
                .commit();
    }
}
