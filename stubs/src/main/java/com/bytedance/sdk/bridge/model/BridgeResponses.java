// Stand-in for the JS bridge library: the answer type under its readable name, with
// named factory methods in Companion.
package com.bytedance.sdk.bridge.model;

import org.json.JSONObject;

public class BridgeResponses extends b {
    public static final Companion Companion = new Companion();

    public BridgeResponses(int code, String msg, JSONObject data) {
        super(code, msg, data);
    }

    public static final class Companion {
        public BridgeResponses success(JSONObject data, String msg) {
            return new BridgeResponses(1, msg, data);
        }

        public BridgeResponses success() {
            return success(new JSONObject(), "success");
        }

        public BridgeResponses failure(String msg, JSONObject data) {
            return new BridgeResponses(0, msg, data);
        }

        public BridgeResponses fail() {
            return failure("fail", new JSONObject());
        }

        public BridgeResponses unsafe() {
            return createNoPrivilegeResult();
        }

        public BridgeResponses createSuccessResult(JSONObject data, String msg) {
            return success(data, msg);
        }

        public BridgeResponses createErrorResult(String msg, JSONObject data) {
            return failure(msg, data);
        }

        public BridgeResponses createNoPrivilegeResult() {
            return new BridgeResponses(-1, "noPrivilege", new JSONObject());
        }
    }
}
