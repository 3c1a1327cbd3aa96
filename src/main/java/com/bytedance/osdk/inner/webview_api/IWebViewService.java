package com.bytedance.osdk.inner.webview_api;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * The web view service other modules get from the service framework: opens pages and hands out
 * the bridge handler and the module's internal service.
 */
public interface IWebViewService extends IService {

    void showWebView(Context context, String title, String url);

    void showWebView(Context context, String title, String url, Bundle extras);

    void showWebViewWithCallback(Context context, String title, String url, Bundle extras, IExitWebViewCallback exitWebViewCallback);

    BridgePlatformHandler getBridgePlatformHandler();

    IWebViewInternalService getInternalService();
}
