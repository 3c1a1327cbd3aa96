package com.bytedance.osdk.inner.webview_api.client;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * GWebViewClient for Android 5.0 and above, where navigations arrive as a WebResourceRequest.
 */
public class GWebViewClient21 extends GWebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
