package com.bytedance.osdk.inner.webview_api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.osdk.inner.host_api.webview.IJsBridgeModule;
import com.bytedance.osdk.inner.webview_api.bridge.IBridgePageTopCallback;
import com.bytedance.osdk.inner.webview_api.bridge.IPageController;
import com.bytedance.osdk.inner.webview_api.client.IH5ChooseFilePresenter;

/**
 * What the web view clients and other hosts of pages need from this module: common params, the
 * handling of special URLs, the file chooser and the page bridge modules.
 */
public interface IWebViewInternalService {

    String addCommonParams(String url, Bundle params, Context context);

    /** True when the URL carried a bridge message and it was handed to the bridge. */
    boolean handleUrl(WebView webView, String url);

    IH5ChooseFilePresenter newChooseFilePresenter(Activity activity);

    IJsBridgeModule getPageTopBridgeModule(IBridgePageTopCallback callback);

    IJsBridgeModule getAppPageBridgeModule(IPageController controller);

    /** True when the URL is an allowed app scheme and an activity was asked to open it. */
    boolean handleUrlStartActivity(WebView webView, String url);

    /** True when the URL is a download link and the download was handed on. */
    boolean handleUrlDownloadFile(WebView webView, String url);
}
