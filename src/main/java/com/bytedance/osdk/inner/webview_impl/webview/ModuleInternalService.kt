/*
 * Singleton implementation of IWebViewInternalService, returned by
 * WebViewService.getInternalService. Url work goes to BridgeUrlHelper: adding common parameters,
 * checking and delegating bridge urls, starting activities and trying downloads. The other methods
 * build a fresh file-chooser presenter or bridge module on each call. It keeps no state of its
 * own, so its methods need no particular call order.
 */
package com.bytedance.osdk.inner.webview_impl.webview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.bytedance.osdk.inner.host_api.webview.IJsBridgeModule
import com.bytedance.osdk.inner.webview_api.IWebViewInternalService
import com.bytedance.osdk.inner.webview_api.bridge.IBridgePageTopCallback
import com.bytedance.osdk.inner.webview_api.bridge.IPageController
import com.bytedance.osdk.inner.webview_api.client.IH5ChooseFilePresenter
import com.bytedance.osdk.inner.webview_impl.bridge.api.apppage.AppPageBridgeModule
import com.bytedance.osdk.inner.webview_impl.bridge.api.pagetop.PageTopBridgeModuleImpl
import com.bytedance.osdk.inner.webview_impl.webview.presenter.H5ChooseFilePresenter
import osdk.inner.webview_impl.params.BridgeUrlHelper

object ModuleInternalService: IWebViewInternalService {
    override fun addCommonParams(url: String?, params: Bundle?, context: Context?): String? {
        return BridgeUrlHelper.appendCommonParams(url, params, context)
    }

    /**
     * 处理跳转链接
     */
    override fun handleUrl(webView: WebView, url: String): Boolean {
        // Only urls the helper accepts are delegated and reported as handled with true; any other
        // url returns false and is left to the caller.
        if (BridgeUrlHelper.canHandleUrl(url)) {
            BridgeUrlHelper.delegateMessage(webView, url)
            return true
        }
        return false
    }

    override fun newChooseFilePresenter(activity: Activity): IH5ChooseFilePresenter {
        return H5ChooseFilePresenter(activity)
    }

    override fun getPageTopBridgeModule(callback: IBridgePageTopCallback?): IJsBridgeModule? {
        // Each call builds a new page-top module, an anonymous subclass with no overrides, and
        // attaches the given callback, which may be null.
        return object : PageTopBridgeModuleImpl() {
            
        }.apply {
            setBridgePageTopCallback(callback)
        }

    }

    override fun getAppPageBridgeModule(controller: IPageController?): IJsBridgeModule? {
        return AppPageBridgeModule(controller)

    }



    override fun handleUrlStartActivity(webView: WebView?, url: String?): Boolean {
        // A null url is passed as an empty string; the webView goes through unchanged, null
        // included.
        return BridgeUrlHelper.startActivity(webView, url ?: "")
    }

    override fun handleUrlDownloadFile(webView: WebView?, url: String?): Boolean {
        // A null url is checked as an empty string. The result is whatever
        // BridgeUrlHelper.tryDownload returns.
        return BridgeUrlHelper.tryDownload(url ?: "")
    }

}
