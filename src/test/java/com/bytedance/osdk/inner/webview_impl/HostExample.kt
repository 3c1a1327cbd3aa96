/*
 * Runs the web module the way a host app would and prints what happens instead of asserting.
 * StandInHost.start must run before ServiceManager.getService, because the service is looked up
 * from the registers given at start. The page then reaches the test only as a started intent,
 * which Robolectric turns into a live ByteWebActivity. When the properties are missing, the app id
 * defaults to 1128 and the title and URL to empty strings.
 */
package com.bytedance.osdk.inner.webview_impl

import android.widget.TextView
import com.bytedance.osdk.inner.host.StandInHost
import com.bytedance.osdk.inner.webview_api.IWebViewService
import com.bytedance.osdk.inner.webview_impl.webview.ByteWebActivity
import com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__webview_impl
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The start: does the host's part (boots the stand-in host with this module's register, runs the
 * lifecycle), opens the page given by -Durl and -Dtitle, and prints what the page shows.
 * Run: mvn -q test -Dtest=HostExample -Durl=https://api.gamesvc.example/help -Dtitle=Help
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        StandInHost.start(app, System.getProperty("appId", "1128"), ModuleRegister__webview_impl())
        val service = ServiceManager.getService(IWebViewService::class.java)
        service.showWebView(app, System.getProperty("title", ""), System.getProperty("url", ""))

        val intent = shadowOf(app).nextStartedActivity
        // If no activity was started, the latest toast, or null, is printed as the outcome and
        // nothing more is inspected.
        if (intent == null) {
            println("No page opened: ${ShadowToast.getTextOfLatestToast()}")
            return
        }
        val activity = Robolectric.buildActivity(ByteWebActivity::class.java, intent).setup().get()
        val page = activity.window.decorView
        // The WebView is taken as the first child of web_root, and the cast fails if that child is
        // anything else.
        val webView = page.findViewById<android.view.ViewGroup>(R.id.web_root).getChildAt(0) as android.webkit.WebView
        println("Title:   " + page.findViewById<TextView>(R.id.tv_title).text)
        println("Loaded:  " + shadowOf(webView).lastLoadedUrl)
        // Each button prints its text, or its content description if it is not a TextView, with
        // (greyed) added when it is disabled.
        println("Buttons: " + listOf(R.id.btn_close, R.id.btn_back, R.id.btn_forward, R.id.btn_refresh)
            .map { page.findViewById<android.view.View>(it) }
            .joinToString { "${(it as? TextView)?.text ?: it.contentDescription}" + if (it.isEnabled) "" else " (greyed)" })
    }
}
