/*
 * A WebView for popups whose context is always a MutableContextWrapper, so attach can swap in an
 * Activity and detach can put the app context back. IPageController calls made on this view are
 * passed on to whatever controller was set, and do nothing when none is set. The page's load
 * result comes back through PopupBridge and LoadStatusListener, which set mLoadStatus and notify
 * mLoadedCallback. loadUrl clears that status, adds the common and popup query params plus debug
 * headers, then loads the page. The bridge modules are registered by registerJsModule, and release
 * clears the callback and controller and then unregisters them.
 */
package com.bytedance.osdk.inner.webview_impl.popup.ui

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.util.AttributeSet
import android.util.Pair
import android.webkit.WebViewClient
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus
import com.bytedance.osdk.inner.host_api.util.DebugUtils
import com.bytedance.osdk.inner.webview_api.bridge.IPageController
import com.bytedance.osdk.inner.webview_impl.bridge.api.apppage.AppPageBridgeModule
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.js.auth.c
import com.just.agentweb.NestedScrollAgentWebView
import osdk.inner.webview_impl.cache.PopupBridge
import osdk.inner.webview_impl.params.BridgeUrlHelper

/**
 * Without an argument the context is GameStaticStatus.appContext; the wrapper is created here
 * because attach and detach cast context to MutableContextWrapper.
 */
class PopupWebView @JvmOverloads constructor(
    context: Context? = GameStaticStatus.appContext,
    attrs: AttributeSet? = null
) : NestedScrollAgentWebView(MutableContextWrapper(context), attrs), IPageController {

    private val mAuthenticateModule = c()
    private val mAppPageBridgeModule = AppPageBridgeModule(this)
    private val mPopupBridgeModule = PopupBridge(LoadStatusListener(this))

    /**
     * Records whether the modules are registered, so a repeated register or unregister call does
     * nothing.
     */
    @Volatile
    private var mRegisteredJsModule = false

    /**
     * Reset by loadUrl(String), set by LoadStatusListener and read by isLoaded.
     */
    @Volatile
    internal var mLoadStatus = false
    internal var mLoadedCallback: LoadedCallback? = null
    private var mPageController: IPageController? = null

    init {
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        setWebViewClient(WebViewClient())
    }

    fun setPageController(controller: IPageController?) {
        mPageController = controller
    }

    /**
     * While attached, the view works with the Activity as its context; detach puts the app context
     * back.
     */
    fun attach(activity: Activity) {
        val contextWrapper = context as MutableContextWrapper
        contextWrapper.baseContext = activity
    }

    fun detach() {
        val contextWrapper = context as MutableContextWrapper
        contextWrapper.baseContext = GameStaticStatus.appContext
    }

    override fun loadUrl(url: String) {
        // Cleared first, so isLoaded stays false until PopupBridge reports a result for this page.
        mLoadStatus = false
        val urlWithCommonParams = BridgeUrlHelper.appendCommonParams(
            url, null, GameStaticStatus.appContext
        ) ?: ""

        val urlWithParams = StringBuilder(urlWithCommonParams).apply {
            val index = indexOf('?')
            if (index < 0) {
                append("?")
            } else {
                append("&")
            }
            append(NetworkUtils.format(listOf(Pair("screen_type", "popup")), "UTF-8"))
        }.toString()

        val headers = HashMap<String, String>()
        if (DebugUtils.isBoeOpen(context)) {
            headers["X-TT-ENV"] =
                DebugUtils.getBoeHeader(context)
        }
        // When both debug modes are on, this block runs second and overwrites X-TT-ENV with
        // ppe_usdk.
        if (DebugUtils.isPpeOpen(context)) {
            headers["X-TT-ENV"] = "ppe_usdk"
            headers["X-USE-PPE"] = "1"
        }
        // Calls the two-argument WebView overload, so this override is not entered again.
        loadUrl(urlWithParams, headers)
    }

    override fun doClose(): Boolean {
        // Returns false when no controller is set.
        return mPageController?.doClose() ?: false
    }

    override fun openUrl(url: String?, title: String?) {
        mPageController?.openUrl(url, title)
    }

    override fun openUrlByOutBrowser(url: String?) {
        mPageController?.openUrlByOutBrowser(url)
    }

    /**
     * Opening a new WebView, going up a page and going to a tab home are not supported here and
     * report false.
     */
    override fun openByNewWebView(
        url: String?,
        title: String?,
        pageName: String?,
        enterFrom: String?
    ): Boolean {
        return false
    }

    override fun goUpPage(): Boolean {
        return false
    }

    override fun goTabHomePage(
        url: String?,
        title: String?,
        pageName: String?,
        enterFrom: String?
    ): Boolean {
        return false
    }

    override fun showNavBar() {
        mPageController?.showNavBar()
    }

    override fun hideNavBar() {
        mPageController?.hideNavBar()
    }

    override fun showWebEditor(url: String?) {
        mPageController?.showWebEditor(url)
    }

    override fun enableNavBar(enable: Boolean) {
        mPageController?.enableNavBar(enable)
    }

    override fun enableTitleBar(enable: Boolean) {
        mPageController?.enableTitleBar(enable)
    }

    override fun setOrientation(orientation: String?) {
        mPageController?.setOrientation(orientation)
    }

    /**
     * The flag makes a second call do nothing until unregisterJsModule resets it.
     */
    fun registerJsModule() {
        if (!mRegisteredJsModule) {
            mRegisteredJsModule = true
            JsBridgeManager.delegateJavaScriptInterface(this)
            JsBridgeManager.registerJsBridgeWithWebView(mAuthenticateModule, this)
            JsBridgeManager.registerJsBridgeWithWebView(mAppPageBridgeModule, this)
            JsBridgeManager.registerJsBridgeWithWebView(mPopupBridgeModule, this)
        }
    }

    fun unregisterJsModule() {
        if (mRegisteredJsModule) {
            mRegisteredJsModule = false
            JsBridgeManager.unregisterJsBridgeWithWebView(mAppPageBridgeModule, this)
            JsBridgeManager.unregisterJsBridgeWithWebView(mAuthenticateModule, this)
            JsBridgeManager.unregisterJsBridgeWithWebView(mPopupBridgeModule, this)
        }
    }

    /**
     * The callback and controller are dropped first, so a bridge result arriving later only sets
     * mLoadStatus; detach is not called here.
     */
    fun release() {
        setLoadedCallback(null)
        setPageController(null)
        unregisterJsModule()
    }

    /**
     * True only after PopupBridge reported success for the latest loadUrl(String), and false
     * before any result or after a failure.
     */
    fun isLoaded(): Boolean {
        return mLoadStatus
    }

    fun setLoadedCallback(loadedCallback: LoadedCallback?) {
        mLoadedCallback = loadedCallback
    }

    /**
     * Called by LoadStatusListener once per bridge result: onLoaded on success, onLoadFailed
     * otherwise.
     */
    interface LoadedCallback {
        fun onLoaded()
        fun onLoadFailed()
    }
}
