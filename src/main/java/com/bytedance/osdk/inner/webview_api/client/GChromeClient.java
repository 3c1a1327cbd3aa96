/*
 * Passes loading progress and the document title to an optional listener after WebChromeClient's
 * own handling, and holds a file chooser presenter that the web view service makes for the hosting
 * activity. setupChooseFilePresenter must run with that activity before GChromeClient21 can route
 * a page's file inputs to it.
 */
package com.bytedance.osdk.inner.webview_api.client;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.osdk.inner.webview_api.IWebViewService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Passes the page's progress and title to a listener, and keeps the file chooser presenter the web
 * view service makes for the hosting activity.
 */
public class GChromeClient extends WebChromeClient {

    private IChromeClientListener mChromeListener;
    /**
     * Protected so GChromeClient21 can hand file inputs to it; null until setupChooseFilePresenter
     * gets both an activity and the service.
     */
    protected IH5ChooseFilePresenter mChooseFilePresenter;

    public void setupChooseFilePresenter(Activity activity) {
        IWebViewService webViewService = ServiceManager.getService(IWebViewService.class);
        // With no activity or no registered service the call does nothing, so a presenter set
        // earlier is kept.
        if (activity != null && webViewService != null) {
            mChooseFilePresenter = webViewService.getInternalService().newChooseFilePresenter(activity);
        }
    }

    public void setChromeListener(IChromeClientListener listener) {
        mChromeListener = listener;
    }

    public IH5ChooseFilePresenter getChooseFilePresenter() {
        return mChooseFilePresenter;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mChromeListener != null) {
            mChromeListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mChromeListener != null) {
            mChromeListener.updateTitle(view, title);
        }
    }
}
