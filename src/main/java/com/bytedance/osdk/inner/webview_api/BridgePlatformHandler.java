package com.bytedance.osdk.inner.webview_api;

import com.bytedance.sdk.bridge.model.d;

import org.json.JSONObject;

/**
 * Decides whether a bridge call comes from a trusted page, and sends events back to that page.
 */
public interface BridgePlatformHandler {

    boolean isSafeIdentification(d bridgeContext);

    <T> T getPageIdentification(d bridgeContext);

    boolean sendEvent(d bridgeContext, String event, JSONObject params);
}
