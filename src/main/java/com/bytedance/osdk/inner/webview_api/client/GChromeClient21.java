/*
 * Hands a page's file input to the presenter set up in GChromeClient, or to WebChromeClient's
 * default when no presenter was set up.
 */
package com.bytedance.osdk.inner.webview_api.client;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * GChromeClient for Android 5.0 and above, where a page's file input reaches onShowFileChooser.
 */
public class GChromeClient21 extends GChromeClient {

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mChooseFilePresenter == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        // Its result tells the WebView whether filePathCallback will be answered.
        return mChooseFilePresenter.onShowFileChooser(filePathCallback, fileChooserParams);
    }
}
