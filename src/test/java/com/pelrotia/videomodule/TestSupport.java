package com.pelrotia.videomodule;

import android.content.Context;
import android.os.Looper;

import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.vancloud.ui.chat.controllers.Controller;
import com.pelrotia.vancloud.ui.register.utils.AccountUtil;

import org.json.JSONObject;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start command: the server replacement on a free loopback port, the
 * login the wider app performs (AccountUtil), and waiting for answers on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static MeetingServer startServer() throws Exception {
        return MeetingServer.start(0, Paths.get("stubs/server/data.json"));
    }

    public static void login(Context context, String serviceHost) throws Exception {
        login(context, serviceHost, "u1", "alice");
    }

    /** Stores the account of the user the way the wider app does after its login answer. */
    public static void login(Context context, String serviceHost, String uid, String username) throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("username", username);
        values.put("area_code", "86");
        NetworkPath path = new NetworkPath(serviceHost + "v1/login", values, context);
        JSONObject data = new JSONObject()
                .put("uid", uid)
                .put("token", "token-" + uid)
                .put("service_host", serviceHost)
                .put("tenant_id", "t1")
                .put("set_type", 1);
        RootData rootData = new RootData(new JSONObject().put("code", 0).put("data", data));
        AccountUtil.sotreAccount(context, path, rootData, new Controller(context), "secret");
    }

    public static String url(MeetingServer server) {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Runs the main looper until the condition holds or the time runs out. */
    public static boolean waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets answers already under way arrive. */
    public static void settle(long millis) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        }, millis);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
