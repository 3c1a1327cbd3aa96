package com.bytedance.osdk.inner.webview_api.client;

import android.webkit.WebView;

/**
 * Gets each URL a GWebViewClient lets the WebView load.
 */
public interface IWebViewUrlHandler {
    void handleUrl(WebView view, String url);
}
