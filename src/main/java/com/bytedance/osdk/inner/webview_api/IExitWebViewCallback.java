package com.bytedance.osdk.inner.webview_api;

/**
 * Told once the last web page opened with it has stopped.
 */
public interface IExitWebViewCallback {
    void onExit();
}
