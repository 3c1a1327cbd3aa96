package com.bytedance.osdk.inner.webview_api.client;

import android.webkit.WebView;

/**
 * Receives the loading progress and the document title of the page in a GChromeClient.
 */
public interface IChromeClientListener {
    void onProgressChanged(int newProgress);

    void updateTitle(WebView webView, String title);
}
