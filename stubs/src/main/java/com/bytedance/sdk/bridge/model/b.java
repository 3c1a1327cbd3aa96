// Stand-in for the JS bridge library: an answer to a bridge call (code, message, data)
// and the factory that creates answers.
package com.bytedance.sdk.bridge.model;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
    public static final Factory b = new Factory();

    private final int code;
    private final String msg;
    private final JSONObject data;

    public b(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data != null ? data : new JSONObject();
    }

    /** The JSON the page receives: {"code":..,"msg":..,"data":{..}}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException ignored) {
            // keys are non-null, cannot happen
        }
        return json;
    }

    public static class Factory {
        /** Success, code 1. */
        public BridgeResponses a(JSONObject data, String msg) {
            return new BridgeResponses(1, msg, data);
        }

        /** Failure, code 0. */
        public BridgeResponses a(String msg, JSONObject data) {
            return new BridgeResponses(0, msg, data);
        }

        /** Code -2. */
        public BridgeResponses b(String msg, JSONObject data) {
            return new BridgeResponses(-2, msg, data);
        }

        /** Code -1. */
        public BridgeResponses c(String msg, JSONObject data) {
            return new BridgeResponses(-1, msg, data);
        }

        /** Code -3. */
        public BridgeResponses d(String msg, JSONObject data) {
            return new BridgeResponses(-3, msg, data);
        }

        /** No privilege, code -1. */
        public BridgeResponses c() {
            return new BridgeResponses(-1, "noPrivilege", new JSONObject());
        }

        /** No privilege, code -1. */
        public BridgeResponses d() {
            return c();
        }
    }
}
