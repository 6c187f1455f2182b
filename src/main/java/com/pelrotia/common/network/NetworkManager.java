/*
 * Sends form POSTs through a Volley queue whose network layer is built on HttpURLConnection, and
 * turns each answer into a RootData for the listener. request builds a StringRequest whose body
 * comes from the path's post values and whose answer is decoded as UTF-8. A JSON answer reaches
 * onResponse and then dataLoaded. A transport error, a status outside 2xx or a body that is not
 * JSON goes through failed instead. UrlConnectionNetwork does the actual sending and reading for
 * every request in the queue.
 */
package com.pelrotia.common.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.android.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Sends requests over one Volley queue as form POSTs and answers the listener on the main thread.
 */
public class NetworkManager {
    private final RequestQueue queue;

    public NetworkManager(Context context) {
        // The queue caches on disk in the "volley" folder of the app's cache dir and is started
        // here, so requests added later run with no further call.
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new UrlConnectionNetwork());
        queue.start();
    }

    /**
     * Posts the path's values to its URL. The listener gets onResponse then dataLoaded with the
     * parsed answer, or onErrorResponse then dataLoaded with null when the request fails or the
     * answer is not JSON. fresh: never answer from the cache.
     */
    public void request(final int taskId, final NetworkPath path, final HttpListener<String> listener, boolean fresh) {
        StringRequest request = new StringRequest(Request.Method.POST, path.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                RootData rootData;
                // Parsing comes before onResponse, so a body that is not JSON is reported only as
                // a ParseError and never as a response followed by a failure.
                try {
                    rootData = new RootData(new JSONObject(body));
                } catch (JSONException e) {
                    failed(taskId, path, listener, new ParseError(e));
                    return;
                }
                listener.onResponse(body);
                listener.dataLoaded(taskId, path, rootData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed(taskId, path, listener, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these values into the request body, which
                // UrlConnectionNetwork then writes out.
                return path.getPostValues();
            }

            /** The answer is UTF-8 JSON; Volley's header parser needs org.apache.http, which is gone. */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The bytes are decoded as UTF-8 whatever charset the Content-Type header names.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
            }
        };
        request.setShouldCache(!fresh);
        queue.add(request);
    }

    private static void failed(int taskId, NetworkPath path, HttpListener<String> listener, VolleyError error) {
        // Error first, then dataLoaded with null, so on each path in this class the listener gets
        // exactly one dataLoaded per request.
        listener.onErrorResponse(error);
        listener.dataLoaded(taskId, path, null);
    }

    /**
     * Volley's own stacks of this version answer with org.apache.http types, which the platform no
     * longer has; this one sends the request over HttpURLConnection.
     */
    private static class UrlConnectionNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // The request's Volley timeout is used both for connecting and for reading.
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                // A POST is sent even when getBody returns null, with an empty body; any other
                // method that has a body is also sent as POST.
                if (request.getMethod() == Request.Method.POST || body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body == null ? new byte[0] : body);
                    out.close();
                }
                int status = connection.getResponseCode();
                // Statuses of 400 and above are read from the error stream, which can be null, and
                // then the loop below reads nothing.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                String type = connection.getContentType();
                // Only the Content-Type header is passed on to Volley, and the answer is never
                // marked as not modified.
                NetworkResponse response = new NetworkResponse(status, data.toByteArray(),
                        type == null ? Collections.<String, String>emptyMap() : Collections.singletonMap("Content-Type", type), false);
                // For example a 404 is thrown as a ServerError that still carries the body read
                // above, and it reaches the error listener through failed.
                if (status < 200 || status > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException | AuthFailureError e) {
                // Connection and read failures, and failures while building the headers, all reach
                // the listener as a NetworkError.
                throw new NetworkError(e);
            } finally {
                // Runs on every outcome, so the connection is released even when a ServerError is
                // thrown.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
