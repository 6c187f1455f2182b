/*
 * Saves an account from a network response: the username and area code posted with the request,
 * plus the account parsed from the response's "data" object, are written to shared preferences and
 * then passed to the controller's preference store.
 */
package com.pelrotia.vancloud.ui.register.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrotia.common.PrfUtils;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.api.UserAccount;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.vancloud.ui.chat.controllers.Controller;

import java.util.Map;

import org.json.JSONObject;

public class AccountUtil {

    public static void sotreAccount(Context mContext, NetworkPath np, RootData rd, Controller controller, String password)
    {
        // The username and area code come from the request's posted values, not from the response.
        Map<String, String> params = np.getPostValues();
        JSONObject json = rd.getJson();
        try {
            // If "data" is missing, this throws, so nothing is written and the controller is not
            // updated; the exception is only printed.
            JSONObject data = json.getJSONObject("data");
            UserAccount userAccount = JsonDataFactory.getData(UserAccount.class, data);
            SharedPreferences pref = PrfUtils.getSharedPreferences(mContext);
            SharedPreferences.Editor mEditor=pref .edit();
            mEditor.putString("username", params.get("username"));
            mEditor.putString("area_code", params.get("area_code"));
            // The password is not kept in the preferences (the token stands for the login); a copy
            // that an earlier version stored is removed.
            mEditor.remove("password");
            mEditor.putString("uid", userAccount.getUid());
            mEditor.putString("token", userAccount.token);
            mEditor.putString("service_host", userAccount.service_host);
            // Concatenating with an empty string stores these fields as text so they can be read
            // back with getString.
            mEditor.putString("tenantId", "" + userAccount.tenant_id);
            mEditor.putString("set_type", "" + userAccount.set_type);
            mEditor.putString("userAccountStr", data.toString());
            mEditor.putString("roles",data.toString());
            // commit writes synchronously before the controller receives the account.
            mEditor.commit();
            controller.pref().storageAccount(userAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
