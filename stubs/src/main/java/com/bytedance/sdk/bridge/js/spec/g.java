// Stand-in for the JS bridge library: sends events and answers to a page through
// evaluateJavascript (see JsBridgeManager for the wire format).
package com.bytedance.sdk.bridge.js.spec;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class g {
    public static final g b = new g();

    /** Sends {"__msg_type":"event","__event_id":event,"__params":params}; false if no WebView. */
    public boolean a(String event, JSONObject params, WebView webView) {
        if (webView == null) {
            return false;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("__msg_type", "event");
            msg.put("__event_id", event);
            msg.put("__params", params != null ? params : new JSONObject());
        } catch (JSONException ignored) {
            // keys are non-null, cannot happen
        }
        post(webView, msg);
        return true;
    }

    static void post(WebView webView, JSONObject msg) {
        webView.evaluateJavascript(
                "javascript:window.NativeBridge && NativeBridge._handleMessageFromApp(" + msg + ")", null);
    }
}
