/*
 * Builds bridge results from a message and an integer status code, so callers choose an outcome by
 * number. create maps codes 1, 0, -1, -2 and -3 to five different factory calls, each given an
 * empty JSON object as data. The named helpers fix the code at 1, 0 or -1.
 */
package osdk.inner.webview_impl.util;

import org.json.JSONObject;

public class BridgeResultFactory {

    // Maps a status code to the matching bridge result; unknown codes give null
    public static com.bytedance.sdk.bridge.model.b create(String msg, int code) {
        com.bytedance.sdk.bridge.model.b result = null;

        switch (code) {
            case 1:
                result = com.bytedance.sdk.bridge.model.b.b.a(new JSONObject(), msg);
                break;
            case 0:
                result = com.bytedance.sdk.bridge.model.b.b.a(msg, new JSONObject());
                break;
            case -1:
                result = com.bytedance.sdk.bridge.model.b.b.c(msg, new JSONObject());
                break;
            case -2:
                result = com.bytedance.sdk.bridge.model.b.b.b(msg, new JSONObject());
                break;
            case -3:
                result = com.bytedance.sdk.bridge.model.b.b.d(msg, new JSONObject());
                break;
        }

        // Any other code, for example 2, leaves result null.
        return result;
    }

    public static com.bytedance.sdk.bridge.model.b successResult() {
        return createSuccess("success");
    }

    /**
     * Unlike successResult, this passes the caller's data instead of an empty object.
     */
    public static com.bytedance.sdk.bridge.model.b successResultWith(JSONObject data) {
        return com.bytedance.sdk.bridge.model.b.b.a(data, "success");
    }

    public static com.bytedance.sdk.bridge.model.b createSuccess(String msg) {
        return create(msg, 1);
    }

    public static com.bytedance.sdk.bridge.model.b createFailure(String msg) {
        return create(msg, 0);
    }

    public static com.bytedance.sdk.bridge.model.b createError(String msg) {
        return create(msg, -1);
    }
}
