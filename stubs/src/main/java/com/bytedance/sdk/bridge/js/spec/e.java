// Stand-in for the JS bridge library: the context of a call that came from a WebView; holds
// the WebView and the page's callback id and sends the answer back to that callback.
package com.bytedance.sdk.bridge.js.spec;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.model.BridgeCallback;
import com.bytedance.sdk.bridge.model.b;

import org.json.JSONException;
import org.json.JSONObject;

public class e extends BridgeCallback {
    private final WebView webView;
    private final String callbackId;

    public e(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public WebView a() {
        return webView;
    }

    @Override
    public Activity d() {
        Context c = webView != null ? webView.getContext() : null;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Sends {"__msg_type":"callback","__callback_id":id,"__params":answer} to the page. */
    @Override
    public void a(b answer) {
        if (webView == null || answer == null) {
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("__msg_type", "callback");
            msg.put("__callback_id", callbackId);
            msg.put("__params", answer.toJson());
        } catch (JSONException ignored) {
            // keys are non-null, cannot happen
        }
        g.post(webView, msg);
    }
}
