package com.bytedance.osdk.inner.webview_api.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.osdk.inner.webview_api.IWebViewInternalService;
import com.bytedance.osdk.inner.webview_api.IWebViewService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Offers each navigation to the web view service in turn: bridge messages, allowed app schemes,
 * download links. The first that takes it ends the navigation; any other URL goes to the url
 * handler and loads.
 */
public class GWebViewClient extends WebViewClient {

    private IWebViewUrlHandler mUrlHandler;

    public void setUrlHandler(IWebViewUrlHandler urlHandler) {
        mUrlHandler = urlHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        IWebViewService webViewService = ServiceManager.getService(IWebViewService.class);
        if (webViewService != null) {
            IWebViewInternalService internalService = webViewService.getInternalService();
            if (internalService.handleUrl(view, url)
                    || internalService.handleUrlStartActivity(view, url)
                    || internalService.handleUrlDownloadFile(view, url)) {
                return true;
            }
        }
        if (mUrlHandler != null) {
            mUrlHandler.handleUrl(view, url);
        }
        return false;
    }
}
