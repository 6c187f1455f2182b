package com.pelrotia.common.api;

import org.json.JSONObject;

/**
 * Base of every model read from a server answer: keeps the JSON object the model was filled from.
 */
public abstract class AbsApiData {
    JSONObject json;

    public JSONObject getJson() {
        return json;
    }
}
