/*
 * Stores the popup bridge's load result on the given PopupWebView, then tells that view's loaded
 * callback, if one is set, whether loading succeeded or failed.
 */
package com.bytedance.osdk.inner.webview_impl.popup.ui

import osdk.inner.webview_impl.cache.PopupBridge

class LoadStatusListener(private val webView: PopupWebView) : PopupBridge.ResultCallback {
    override fun onResult(status: Boolean) {
        webView.mLoadStatus = status
        if (status) {
            webView.mLoadedCallback?.onLoaded()
        } else {
            webView.mLoadedCallback?.onLoadFailed()
        }
    }
}
