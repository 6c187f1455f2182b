package com.pelrotia.common.api;

import org.json.JSONObject;

/**
 * A whole server answer: {"code":0,"msg":"","data":{...}}; code 0 means success.
 */
public class RootData {
    private final JSONObject json;

    public RootData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * The answer's code; -1 when the answer has none.
     */
    public int getCode() {
        return json.optInt("code", -1);
    }

    public String getMsg() {
        return json.optString("msg");
    }
}
