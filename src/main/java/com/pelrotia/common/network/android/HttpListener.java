package com.pelrotia.common.network.android;

import com.android.volley.Response;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;

/**
 * Receives a request's raw answer or error, then the parsed answer (null when the request failed)
 * under the task id it was sent with.
 */
public interface HttpListener<T> extends Response.Listener<T>, Response.ErrorListener {
    void dataLoaded(int taskId, NetworkPath path, RootData rootData);
}
