package com.bytedance.osdk.inner.webview_impl

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.bytedance.osdk.inner.host.PopupListServer
import com.bytedance.osdk.inner.host.StandInHost
import com.bytedance.osdk.inner.webview_api.IWebViewService
import com.bytedance.osdk.inner.webview_impl.webview.ByteWebActivity
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__webview_impl
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import osdk.inner.webview_impl.activity.WebViewActivityStack
import osdk.inner.webview_impl.domain.DomainUtil
import java.io.File

/** Boots the stand-in host with this module as the host does, and drives pages as a user and a page would. */
object TestHost {
    const val APP_ID = "1128"
    const val SAFE_URL = "https://api.gamesvc.example/page"
    const val UNSAFE_URL = "https://elsewhere.example/page"

    /** One popup server for the test JVM: PopupController keeps the domain it first sees. */
    val popupServer = PopupListServer(File("stubs/data/popup_lists.json"))
    private val popupPort = popupServer.start()

    lateinit var app: Application

    val service: IWebViewService get() = ServiceManager.getService(IWebViewService::class.java)

    /** Host settings (the JSON the host keeps) are written before the host starts. */
    fun boot(settings: JSONObject = JSONObject()): Application {
        app = RuntimeEnvironment.getApplication()
        settings.put("network_settings", JSONObject().put("gsdk_domain", "http://127.0.0.1:$popupPort"))
        app.getSharedPreferences("host_settings", Context.MODE_PRIVATE).edit()
            .putString("settings_json", settings.toString()).commit()
        // Process-wide state of earlier tests: their pages and the whitelist read from their settings.
        WebViewActivityStack.getInstance().finishAll()
        DomainUtil.whitelist = null
        StandInHost.start(app, APP_ID, ModuleRegister__webview_impl())
        return app
    }

    /** Starts, as the system would, the page activity that the last call started. */
    fun launchStarted(): ActivityController<ByteWebActivity> {
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ByteWebActivity::class.java, intent).setup()
    }

    fun openPage(url: String = SAFE_URL, title: String = "Title", extras: Bundle? = null): ActivityController<ByteWebActivity> {
        if (extras == null) service.showWebView(app, title, url) else service.showWebView(app, title, url, extras)
        return launchStarted()
    }

    fun webView(activity: android.app.Activity): WebView =
        activity.findViewById<ViewGroup>(R.id.web_root).getChildAt(0) as WebView

    /** A page's call through the bridge's JavaScript interface; gives the answer's code, msg and data. */
    fun call(webView: WebView, func: String, params: JSONObject = JSONObject()): JSONObject {
        val page = shadowOf(webView).getJavascriptInterface(JsBridgeManager.NAME) as JsBridgeManager.JsInterface
        page.postMessage(JSONObject().put("func", func).put("params", params).put("__callback_id", func).toString())
        idle()
        return lastMessage(webView).getJSONObject("__params")
    }

    /** The last message the bridge sent to the page (an answer or an event). */
    fun lastMessage(webView: WebView): JSONObject {
        val script = shadowOf(webView).lastEvaluatedJavascript
        return JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
