package com.pelrotia.vancloud.ui.chat.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrotia.common.api.UserAccount;

/**
 * The chat module's controller; its preferences keep their own copy of the logged-in account.
 */
public class Controller {
    private final Pref pref;

    public Controller(Context context) {
        pref = new Pref(context.getApplicationContext().getSharedPreferences("chat_prefs", Context.MODE_PRIVATE));
    }

    public Pref pref() {
        return pref;
    }

    /**
     * The chat module's preferences.
     */
    public static class Pref {
        private final SharedPreferences preferences;

        Pref(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * Stores the account as the JSON it was read from.
         */
        public void storageAccount(UserAccount account) {
            preferences.edit().putString("account", String.valueOf(account.getJson())).apply();
        }
    }
}
