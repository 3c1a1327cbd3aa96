// Stand-in for the JS bridge library: the event sender under its readable name.
package com.bytedance.sdk.bridge.js.spec;

import android.webkit.WebView;

import org.json.JSONObject;

public class JsEventDispatcher extends g {
    public static final JsEventDispatcher instance = new JsEventDispatcher();

    public boolean sendEvent(String event, JSONObject params, WebView webView) {
        return a(event, params, webView);
    }
}
