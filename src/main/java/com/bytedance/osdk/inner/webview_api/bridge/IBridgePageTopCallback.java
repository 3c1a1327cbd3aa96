package com.bytedance.osdk.inner.webview_api.bridge;

/**
 * Receives the title a page sets through the bridge.
 */
public interface IBridgePageTopCallback {
    void setTitle(String title);
}
