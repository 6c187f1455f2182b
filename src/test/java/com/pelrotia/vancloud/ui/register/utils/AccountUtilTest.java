/*
 * Starts a local server for each test. The first test logs in through TestSupport and checks what
 * the login leaves in the app preferences and in the chat preferences. It then checks that a
 * module request built from the saved base info goes to the stored host for the stored user. The
 * second test hands a refusal with code 1 straight to AccountUtil.sotreAccount and checks that
 * neither the uid nor the chat account is stored.
 */
package com.pelrotia.vancloud.ui.register.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.pelrotia.common.PrfUtils;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.vancloud.ui.chat.controllers.Controller;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.api.Api;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The login answer goes into the app preferences and the controller, and the module's next
 * request goes to the stored service host.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MeetingServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storesTheAccountAndTheNextRequestGoesToItsHost() throws Exception {
        SharedPreferences prefs = PrfUtils.getSharedPreferences(context);
        // Writing a password before the login lets the later contains check show that login
        // removes an existing key, not merely that it writes none.
        prefs.edit().putString("password", "secret").commit(); // as an earlier version kept it
        TestSupport.login(context, TestSupport.url(server));
        assertEquals("alice", prefs.getString("username", null));
        assertEquals("86", prefs.getString("area_code", null));
        assertFalse("no password in plain text", prefs.contains("password"));
        assertEquals("u1", prefs.getString("uid", null));
        assertEquals("token-u1", prefs.getString("token", null));
        assertEquals("t1", prefs.getString("tenantId", null));
        assertEquals("1", prefs.getString("set_type", null));
        assertEquals(TestSupport.url(server), prefs.getString("service_host", null));
        // The chat preferences keep the account as a JSON string; its uid must be u1.
        assertEquals("u1", new JSONObject(chatAccount()).getString("uid"));

        // The module request is sent only after saveBaseInfo, so its URL and userid must reflect
        // the values the login just stored.
        PreferencesManager.saveBaseInfo(context);
        // One-element arrays let the anonymous listener hand back the path and the answer. The
        // test polls for them because the request completes asynchronously.
        final RootData[] answer = new RootData[1];
        final NetworkPath[] sent = new NetworkPath[1];
        Api.getMeetingList(context, 3, new HttpListener<String>() {
            @Override
            public void dataLoaded(int taskId, NetworkPath path, RootData rootData) {
                sent[0] = path;
                answer[0] = rootData;
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
        assertTrue(TestSupport.waitFor(() -> sent[0] != null, 5000));
        // The URL must start with the stored host followed by v1/, and the posted userid must be
        // u1.
        assertTrue(sent[0].getUrl().startsWith(TestSupport.url(server) + "v1/"));
        assertEquals("u1", sent[0].getPostValues().get("userid"));
        assertNotNull(answer[0]);
        // Code 0 is success here, against code 1 in the refusal below; the answer's data must also
        // contain at least one row.
        assertEquals(0, answer[0].getCode());
        assertTrue(answer[0].getJson().getJSONObject("data").getJSONArray("rows").length() > 0);
    }

    @Test
    public void aRefusedLoginStoresNothing() throws Exception {
        // The refusal is built by hand as code 1 with a message, paired with a login path that
        // names alice.
        RootData refusal = new RootData(new JSONObject().put("code", 1).put("msg", "wrong password"));
        NetworkPath path = new NetworkPath(TestSupport.url(server) + "v1/login",
                Collections.singletonMap("username", "alice"), context);
        // A fresh Controller and the password "bad" are passed; the uid key and the chat account
        // must both stay unwritten.
        AccountUtil.sotreAccount(context, path, refusal, new Controller(context), "bad");
        assertFalse(PrfUtils.getSharedPreferences(context).contains("uid"));
        assertEquals(null, chatAccount());
    }

    private String chatAccount() {
        return context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getString("account", null);
    }
}
