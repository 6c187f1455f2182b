/*
 * Drives the appointments screen through two failures against a local server that is started and
 * logged in to before each test and stopped after it: a request the server refuses, and a port
 * where nothing listens. Each test passes failThenRetry the toast it expects and a Runnable that
 * removes the cause. The helper checks the error view, runs the Runnable, taps retry and waits for
 * a filled list.
 */
package com.pelrotia.common.network;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrotia.common.PrfUtils;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.ui.AppointmentMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The network and data layer under a screen: a refusal and an unreachable server both end in the
 * screen's error view with the toast of ActivityUtils.prehandleNetworkData, and retry sends the
 * request again; models are filled from the JSON by field type.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MeetingServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(context, TestSupport.url(server));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRefusalShowsTheServersMessageAndTheErrorViewWhoseRetryLoadsAgain() throws Exception {
        // Storing t9 as the app's tenantId gets the request refused with "unknown user or tenant".
        // The mend writes t1 into the module preference tentend_id before the retry.
        PrfUtils.getSharedPreferences(context).edit().putString("tenantId", "t9").commit();
        failThenRetry("unknown user or tenant", () -> setModulePref("tentend_id", "t1"));
    }

    @Test
    public void noServerShowsTheErrorViewWhoseRetryLoadsAgain() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free loopback port. Closing the socket at the end of the
        // try leaves that port with nothing listening, so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        setHost("http://127.0.0.1:" + closedPort + "/");
        failThenRetry(context.getString(R.string.network_request_failed), () -> setHost(TestSupport.url(server)));
    }

    /** Opens the appointments screen, sees its failure branch, mends the cause and retries. */
    private void failThenRetry(String toast, Runnable mend) throws Exception {
        AppointmentMeetingActivity screen = Robolectric.buildActivity(AppointmentMeetingActivity.class).setup().get();
        final View retry = screen.findViewById(R.id.loading_retry);
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        // The error view appears only after the failed request returns, so the test polls for up
        // to 5000 ms. Only then does it check the load-error message, the hidden list and the
        // latest toast.
        assertTrue(TestSupport.waitFor(retry::isShown, 5000));
        assertEquals(screen.getString(R.string.base_load_error),
                ((TextView) screen.findViewById(R.id.loading_msg)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        // The cause is removed before the click so that the repeated request can succeed. Success
        // means a shown list with at least one row and the loading view gone.
        mend.run();
        retry.performClick();
        assertTrue(TestSupport.waitFor(() -> list.isShown() && list.getAdapter().getCount() > 0, 5000));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
    }

    private void setModulePref(String key, String value) {
        PreferencesManager.getPreferences(context).edit().putString(key, value).commit();
    }

    private void setHost(String host) {
        PrfUtils.getSharedPreferences(context).edit().putString("service_host", host).commit();
    }
}
