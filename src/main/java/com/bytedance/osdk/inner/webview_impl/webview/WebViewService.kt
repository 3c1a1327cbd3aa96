/*
 * Public entry point of the WebView module: it registers routes and the bridge at init, opens
 * ByteWebActivity for http or https urls, and exposes the bridge platform handler and
 * ModuleInternalService. Registration with the default EventBus happens in onPrepare, which lets
 * onLoginSuccessEvent refresh popups after a login. Each showWebView variant checks the url, puts
 * the url and title under the same keys, and shows an invalid-url toast instead of starting
 * anything when the check fails. The callback variant also passes the exit callback to
 * WebViewActivityStack before starting.
 */
package com.bytedance.osdk.inner.webview_impl.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.bytedance.osdk.inner.host_api.service.AbsLifecycleService
import com.bytedance.osdk.inner.login_api.LoginSuccessEvent
import com.bytedance.osdk.inner.webview_api.BridgePlatformHandler
import com.bytedance.osdk.inner.webview_api.IExitWebViewCallback
import com.bytedance.osdk.inner.webview_api.IWebViewInternalService
import com.bytedance.osdk.inner.webview_api.IWebViewService
import com.bytedance.osdk.inner.webview_impl.R
import com.bytedance.osdk.inner.webview_impl.bridge.api.utils.JSBridgePlatformHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import osdk.inner.webview_impl.cache.PopupController
import osdk.inner.webview_impl.params.BridgeUrlHelper
import osdk.inner.webview_impl.router.WebViewRouter
import osdk.inner.webview_impl.activity.WebViewActivityStack

/**
 * WebView 对外服务
 *
 */
class WebViewService : AbsLifecycleService(), IWebViewService {
    override fun onPrepare(context: Context) {
        // EventBus throws when a subscriber registers twice, so this check lets onPrepare run more
        // than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onInit(context: Context) {
        //自动初始化跳转链接
        WebViewRouter.registerRoutes(context)
        //初始化桥
        BridgeUrlHelper.initBridge()
    }

    override fun showWebView(context: Context?, title: String?, url: String?) {
        if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            val intent = Intent(context, ByteWebActivity::class.java)
            // Starting an activity from a context that isn't an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(BYTE_URL, url)
            intent.putExtra(BYTE_TITLE, title)
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showWebView(context: Context?, title: String?, url: String?, extras: Bundle?) {
        if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            val intent = Intent(context, ByteWebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The url and title are also written into the caller's Bundle, which is modified in
            // place; with null extras the intent still carries both.
            intent.putExtra(BYTE_URL, url)
            intent.putExtra(BYTE_TITLE, title)
            extras?.putString(BYTE_URL, url)
            extras?.putString(BYTE_TITLE, title)
            // putExtras copies every entry of the Bundle into the intent, so the url and title
            // just written into it match the ones put above.
            extras?.let {
                intent.putExtras(it)
            }
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showWebViewWithCallback(context: Context?, title: String?, url: String?, extras: Bundle?, exitWebViewCallback: IExitWebViewCallback?) {
        if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            // The exit callback is set only after the url passes the check; with an invalid url,
            // any callback set earlier is left untouched by this call.
            WebViewActivityStack.setExitCallback(exitWebViewCallback)
            val intent = Intent(context, ByteWebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Without extras, both values go straight into the intent; otherwise they are written
            // into the caller's Bundle, changing it, and copied over with its other entries.
            if (extras == null) {
                intent.putExtra(BYTE_URL, url)
                intent.putExtra(BYTE_TITLE, title)
            } else {
                extras.putString(BYTE_URL, url)
                extras.putString(BYTE_TITLE, title)
                intent.putExtras(extras)
            }
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        }
    }

    override fun getBridgePlatformHandler(): BridgePlatformHandler {
        return JSBridgePlatformHandler
    }

    override fun getInternalService(): IWebViewInternalService {
        return ModuleInternalService
    }

    companion object {
        /**
         * 传入url，必须，否则无内容
         */
        private const val BYTE_URL = "byte_url"

        /**
         * 传入标题，可选
         */
        private const val BYTE_TITLE = "byte_title"

        /**
         * 从哪里打开当前浏览器
         */
        private const val BYTE_FROM_SOURCE = "from_source"

        /**
         * 打开当前页面的referer
         */
        private const val BYTE_REFERER = "referer"
        /**
         * The getters expose the private keys so other code can read the same extras; from_source
         * and referer are not written anywhere in this class.
         */
        fun getByteUrl(): String {
            return BYTE_URL
        }

        fun getByteTitle(): String {
            return BYTE_TITLE
        }

        fun getFromSource(): String {
            return BYTE_FROM_SOURCE
        }

        fun getReferer(): String {
            return BYTE_REFERER
        }

    }

    /**
     * EventBus calls this for each posted LoginSuccessEvent once onPrepare has registered this
     * service.
     */
    @Subscribe
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        PopupController.refreshPopups()
    }

}
