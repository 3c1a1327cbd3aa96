/*
 * Robolectric tests that drive the page bridge through TestHost: each test boots the host, opens a
 * page or a bare WebView with one bridge module, calls bridge functions and checks both the JSON
 * answer and its Android effect, such as toasts, the clipboard, started activities, views and
 * logs. Answers are read from the last message the WebView received, so each check follows its
 * call. Pages at SAFE_URL get the privileged functions, while UNSAFE_URL pages are answered -1.
 * Tests whose answer comes later poll with awaitAnswer instead of reading the last message at
 * once.
 */
package com.bytedance.osdk.inner.webview_impl

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bytedance.osdk.inner.host_api.applog.IAppLogService
import com.bytedance.osdk.inner.webview_api.bridge.IBridgePageTopCallback
import com.bytedance.osdk.inner.webview_api.bridge.IPageController
import com.bytedance.osdk.inner.webview_impl.gallery.widget.GalleryViewPagerActivity
import com.bytedance.osdk.inner.webview_impl.webview.ByteWebActivity
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.js.spec.e
import com.bytedance.sdk.bridge.model.BridgeCallback
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import osdk.inner.webview_impl.util.BridgeResultFactory
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * A getter, so each use reads TestHost.app afresh.
     */
    private val app get() = TestHost.app

    /**
     * The pairs go through a map into the JSONObject constructor, so a repeated key keeps its last
     * value.
     */
    private fun json(vararg kv: Pair<String, Any>) = JSONObject(mapOf(*kv))

    /**
     * Opens a ByteWebActivity through TestHost and pairs it with its WebView; the default URL is
     * the whitelisted one.
     */
    private fun openWebView(url: String = TestHost.SAFE_URL): Pair<ByteWebActivity, WebView> {
        val activity = TestHost.openPage(url).get()
        return activity to TestHost.webView(activity)
    }

    /**
     * The answer's own text is the failure message, so a wrong code shows the whole answer; msg is
     * checked only when given.
     */
    private fun assertAnswer(answer: JSONObject, code: Int, msg: String? = null) {
        assertEquals(answer.toString(), code, answer.getInt("code"))
        msg?.let { assertEquals(it, answer.getString("msg")) }
    }

    /** The answer to a call made earlier, waiting for background work (downloads) to end. */
    private fun awaitAnswer(webView: WebView, func: String): JSONObject {
        // Up to 500 rounds 20 ms apart, about 10 s in all. A last message whose __callback_id is
        // not func keeps the loop waiting.
        repeat(500) {
            TestHost.idle()
            val msg = TestHost.lastMessage(webView)
            if (msg.optString("__callback_id") == func) return msg.getJSONObject("__params")
            Thread.sleep(20)
        }
        throw AssertionError("no answer to $func")
    }

    /**
     * Registers one bridge module on a WebView outside ByteWebActivity, so the module is tested
     * alone; loading SAFE_URL gives its calls a whitelisted page.
     */
    private fun plainWebView(context: Context, module: Any): WebView = WebView(context).apply {
        JsBridgeManager.delegateJavaScriptInterface(this)
        JsBridgeManager.registerJsBridgeWithWebView(module, this)
        loadUrl(TestHost.SAFE_URL)
    }

    @Test
    fun appInfoBridgesGiveHostAndCloudDataToWhitelistedPage() {
        // The cloud config given at boot reaches getUnionCommonParams as game_type and
        // business_label.
        TestHost.boot(json("cloud_config" to json("game_type" to "mmo", "business_label" to "label-a")))
        val (_, webView) = openWebView()

        val info = TestHost.call(webView, "getAppInfo")
        assertAnswer(info, 1, "success")
        val data = info.getJSONObject("data")
        assertEquals("1128", data.getString("aid"))
        assertEquals("1.0.0", data.getString("gsdk_version"))
        assertEquals(ServiceManager.getService(IAppLogService::class.java).did, data.getString("device_id"))

        // This answer nests the params as a JSON string under data.data, so the string is parsed a
        // second time.
        val union = JSONObject(TestHost.call(webView, "getUnionCommonParams").getJSONObject("data").getString("data"))
        assertEquals("1128", union.getString("app_id"))
        assertEquals("mmo", union.getString("game_type"))
        assertEquals("label-a", union.getString("business_label"))
        assertEquals(app.packageName, union.getString("pkg_name"))

        val header = TestHost.call(webView, "trackHeader")
        assertAnswer(header, 1)
        // trackHeader answers 1 with an empty string as its data.
        assertEquals("", header.getJSONObject("data").getString("data"))
    }

    @Test
    fun sendLogV3DeliversPageEventsToAppLog() {
        TestHost.boot()
        val (_, webView) = openWebView()
        // Cleared so that only the AppLog lines from the calls below are compared.
        ShadowLog.clear()

        // params may be a JSON string or an object; both are logged after the event name in
        // compact form, as the expected list shows.
        val osdk = TestHost.call(webView, "sendLogV3", json("event" to "osdk_pay", "params" to "{\"a\":1}"))
        assertEquals(1, osdk.getJSONObject("data").getInt("code"))
        TestHost.call(webView, "sendLogV3", json("event" to "game_open", "params" to json("b" to 2)))
        // An event without params writes no AppLog line, so two lines are expected, not three.
        TestHost.call(webView, "sendLogV3", json("event" to "no_params"))

        val logged = ShadowLog.getLogsForTag("AppLog").map { it.msg }
        assertEquals(listOf("osdk_pay {\"a\":1}", "game_open {\"b\":2}"), logged)
    }

    @Test
    fun showToastShowsTextButRefusesRepeatsWithin200msAndEmptyText() {
        TestHost.boot()
        val (_, webView) = openWebView()
        // The JavaScript interface is used directly so the looper does not run between the two
        // posts; each call uses its text as callback id.
        val page = shadowOf(webView).getJavascriptInterface(JsBridgeManager.NAME) as JsBridgeManager.JsInterface
        // Both calls are dispatched in one pass of the main looper, well within 200 ms of each other.
        for (text in listOf("Saved", "Again")) {
            page.postMessage(json("func" to "showToast", "params" to json("text" to text), "__callback_id" to text).toString())
        }
        TestHost.idle()
        // The last message answers the second call, which is refused, while the toast on screen
        // carries the first text.
        assertAnswer(TestHost.lastMessage(webView).getJSONObject("__params"), 0, "you can not show toast frequently")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())

        // Sleeping past the 200 ms window, so the next refusal can only come from the empty text.
        Thread.sleep(210)
        assertAnswer(TestHost.call(webView, "showToast", json("text" to "")), 0, "the text is null")
        // One toast in all: neither refused call showed one.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun keyboardChangeListenerAnswersOneShownHiddenCycle() {
        TestHost.boot()
        val (activity, webView) = openWebView()
        // A keyboard is simulated by resizing display 0, firing a global layout on the decor view
        // and running the looper.
        val decor = activity.window.decorView
        fun layout(qualifiers: String) {
            ShadowDisplayManager.changeDisplay(0, qualifiers)
            decor.viewTreeObserver.dispatchOnGlobalLayout()
            TestHost.idle()
        }
        TestHost.call(webView, "keyboardChangeListener")
        // The first layout, at height 470, sets the baseline.
        layout("w320dp-h470dp")
        // A 170 px shrink is below the threshold and keeps 470 px as the baseline.
        layout("w320dp-h300dp")
        assertNotEquals("keyboardChangeListener", TestHost.lastMessage(webView).optString("__callback_id"))

        // From 470 to 100 is a 370 shrink, above the threshold, so the answer is shown with
        // keyboardHeight 470 - 100 = 370.
        layout("w320dp-h100dp")
        assertEquals(json("isShow" to true, "keyboardHeight" to 370).toString(),
            awaitAnswer(webView, "keyboardChangeListener").getJSONObject("data").toString())
        // Back to 470 the keyboard counts as hidden, and the last shown height, 370, is reported
        // again.
        layout("w320dp-h470dp")
        assertEquals(json("isShow" to false, "keyboardHeight" to 370).toString(),
            TestHost.lastMessage(webView).getJSONObject("__params").getJSONObject("data").toString())

        // The script run for the hidden answer is kept; a further shrink must run no new script,
        // since the listener answers a single shown/hidden cycle.
        val script = shadowOf(webView).lastEvaluatedJavascript
        layout("w320dp-h100dp")
        assertEquals(script, shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun setClipboardDataPutsContentOnClipboard() {
        TestHost.boot()
        val (_, webView) = openWebView()
        val clipboard = app.getSystemService(ClipboardManager::class.java)

        // Code 1 when the content is copied.
        assertEquals(1, TestHost.call(webView, "setClipboardData", json("content" to "code-42")).getJSONObject("data").getInt("code"))
        assertEquals("code-42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Empty content is refused with code 0 and leaves the earlier clip in place.
        assertEquals(0, TestHost.call(webView, "setClipboardData", json("content" to "")).getJSONObject("data").getInt("code"))
        assertEquals("code-42", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun galleryOpensGalleryScreenAtIndexOrFirstImage() {
        TestHost.boot()
        val (_, webView) = openWebView()
        val images = listOf("https://img.example/1.png", "https://img.example/2.png")

        // Index 1 of two images is in range, so the gallery screen opens at 1 with both URIs under
        // the extra data.
        val answer = TestHost.call(webView, "gallery", json("images" to JSONArray(images), "index" to 1))
        assertEquals(1, answer.getJSONObject("data").getInt("code"))
        // nextStartedActivity takes the intent off the queue, so each later check sees only the
        // next gallery call.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(GalleryViewPagerActivity::class.java.name, intent.component!!.className)
        assertEquals(images.map(Uri::parse), intent.getParcelableArrayListExtra<Uri>("data"))
        assertEquals(1, intent.getIntExtra("index", -1))

        // Index 5 with two images is out of range and opens image 0.
        TestHost.call(webView, "gallery", json("images" to JSONArray(images), "index" to 5))
        assertEquals(0, shadowOf(app).nextStartedActivity.getIntExtra("index", -1))

        // No images: code 0 and no activity started.
        assertEquals(0, TestHost.call(webView, "gallery", json("index" to 0)).getJSONObject("data").getInt("code"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun saveImageDownloadsAndSavesImageWhenPermitted() {
        TestHost.boot()
        val png = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        // Port 0 asks for any free port; the URL below reads the port actually bound.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/dot.png") { exchange ->
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            // Granted first, so saveImage does not stop at a permission request as in the next
            // test.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val (_, webView) = openWebView()
            TestHost.call(webView, "saveImage", json("url" to "http://127.0.0.1:${server.address.port}/dot.png"))

            val answer = awaitAnswer(webView, "saveImage")
            assertAnswer(answer, 1, "success")
            // The path in the answer names the saved file; its suffix and bytes are compared with
            // what the server sent.
            val saved = File(answer.getJSONObject("data").getString("path"))
            assertTrue(saved.name.endsWith(".png"))
            assertTrue(png.contentEquals(saved.readBytes()))
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun saveImageWithoutPermissionShowsPermissionToast() {
        TestHost.boot()
        val (activity, webView) = openWebView()
        TestHost.call(webView, "saveImage", json("url" to "http://127.0.0.1:1/dot.png"))

        // The page's permission request is answered with PERMISSION_DENIED for every permission
        // asked, as a refusing user would.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        TestHost.idle()
        // A refused permission ends in the upload-permission toast.
        assertEquals(app.getString(R.string.gsdk_webview_upload_permission_file), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pageBridgesDriveTheWebPage() {
        TestHost.boot()
        val (activity, webView) = openWebView()
        fun view(id: Int) = activity.findViewById<View>(id)

        // setTitle writes into the activity's title view.
        assertAnswer(TestHost.call(webView, "setTitle", json("title" to "From page")), 1)
        assertEquals("From page", activity.findViewById<TextView>(R.id.tv_title).text.toString())

        // enable false collapses the title bar to height 0; the call without params restores it,
        // so a missing enable counts as true.
        TestHost.call(webView, "view.enableTitleBar", json("enable" to false))
        assertEquals(0, view(R.id.web_title).layoutParams.height)
        TestHost.call(webView, "view.enableTitleBar")
        assertTrue(view(R.id.web_title).layoutParams.height > 0)
        // The nav bar is hidden with GONE, while setNavBarInvisible only shifts it down by its own
        // measured height and keeps it laid out.
        TestHost.call(webView, "view.enableNavBar", json("enable" to false))
        assertEquals(View.GONE, view(R.id.web_bottom).visibility)
        TestHost.call(webView, "view.enableNavBar")
        assertEquals(View.VISIBLE, view(R.id.web_bottom).visibility)
        TestHost.call(webView, "view.setNavBarInvisible")
        assertEquals(view(R.id.web_bottom).measuredHeight.toFloat(), view(R.id.web_bottom).translationY)
        TestHost.call(webView, "view.setNavBarVisible")
        assertEquals(0f, view(R.id.web_bottom).translationY)

        // landscape maps to SCREEN_ORIENTATION_SENSOR_LANDSCAPE; an empty orientation then leaves
        // the current one.
        TestHost.call(webView, "view.setOrientation", json("orientation" to "landscape"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        TestHost.call(webView, "view.setOrientation", json("orientation" to ""))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)

        // open starts a new ByteWebActivity with URL, title and the internal-bridge flag in its
        // extras.
        assertEquals(1, TestHost.call(webView, "open", json("url" to "https://api.gamesvc.example/next", "title" to "Next"))
            .getJSONObject("data").getInt("code"))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ByteWebActivity::class.java.name, next.component!!.className)
        assertEquals("https://api.gamesvc.example/next", next.getStringExtra("byte_url"))
        assertEquals("Next", next.getStringExtra("byte_title"))
        assertTrue(next.getBooleanExtra("byte_open_bridge_internal", false))

        // openByOutBrowser hands the link to an ACTION_VIEW intent.
        TestHost.call(webView, "view.openByOutBrowser", json("url" to "https://other.example/x"))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://other.example/x"), browser.data)
        // No app takes the link: the page stays.
        shadowOf(app).checkActivities(true)
        // With activity checking on, an unresolved link cannot start; the call still answers 1.
        assertAnswer(TestHost.call(webView, "view.openByOutBrowser", json("url" to "https://other.example/y")), 1)
        assertFalse(activity.isFinishing)

        // ByteWebActivity answers these three with 0 and "fail".
        for (func in listOf("openByNew", "goTabHomePage", "goUpPage")) {
            assertAnswer(TestHost.call(webView, func, json("url" to "https://api.gamesvc.example/x")), 0, "fail")
        }
    }

    @Test
    fun closeFinishesPageOnceAndUnknownMethodIsReported() {
        TestHost.boot()
        val (activity, webView) = openWebView()

        // The first close finishes the activity; a second close on the finishing page answers 0.
        assertAnswer(TestHost.call(webView, "close"), 1)
        assertTrue(activity.isFinishing)
        assertAnswer(TestHost.call(webView, "close"), 0)
        // A function name that is not registered is answered -2.
        assertAnswer(TestHost.call(webView, "no.such.method"), -2)
    }

    @Test
    fun pageOutsideWhitelistGetsNoPrivilege() {
        TestHost.boot()
        // The same page, opened at UNSAFE_URL.
        val (activity, webView) = openWebView(TestHost.UNSAFE_URL)
        val calls = listOf("getAppInfo", "getUnionCommonParams", "showToast", "keyboardChangeListener",
            "setClipboardData", "setTitle", "close", "open", "view.enableTitleBar", "view.enableNavBar",
            "view.setNavBarVisible", "view.setNavBarInvisible", "view.setOrientation", "view.openByOutBrowser",
            "openByNew", "goTabHomePage", "goUpPage")
        // One params object carries what every call needs, so no refusal can come from a missing
        // param.
        val params = json("text" to "t", "content" to "c", "title" to "T", "url" to "https://api.gamesvc.example/x",
            "enable" to false, "orientation" to "landscape")

        // Each call is refused with -1 noPrivilege; the checks below show none had an effect: the
        // title keeps its default, and no activity, toast or clip appears.
        for (func in calls) assertAnswer(TestHost.call(webView, func, params), -1, "noPrivilege")
        assertEquals("Title", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        assertFalse(app.getSystemService(ClipboardManager::class.java).hasPrimaryClip())
    }

    @Test
    fun pageTopBridgeModuleSendsTitleToHostCallback() {
        TestHost.boot()
        val titles = mutableListOf<String?>()
        val internal = TestHost.service.internalService
        // The callback collects each title the module receives.
        val webView = plainWebView(app, internal.getPageTopBridgeModule(IBridgePageTopCallback { titles += it })!!)

        assertAnswer(TestHost.call(webView, "setTitle", json("title" to "Host title")), 1)
        assertEquals(listOf<String?>("Host title"), titles)

        // A module made with a null callback answers setTitle with 0.
        val bare = plainWebView(app, internal.getPageTopBridgeModule(null)!!)
        assertAnswer(TestHost.call(bare, "setTitle", json("title" to "x")), 0)
    }

    @Test
    fun appPageBridgeModuleForwardsCallsToController() {
        TestHost.boot()
        val calls = mutableListOf<String>()
        // A dynamic proxy records each IPageController call as name plus arguments, and returns
        // true for boolean methods and null for the rest.
        val controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPageController::class.java)) { _, m, args ->
            calls += m.name + (args?.toList() ?: emptyList<Any>())
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IPageController
        // A plain Activity hosts the WebView, so only the controller sees the calls.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = plainWebView(activity, TestHost.service.internalService.getAppPageBridgeModule(controller)!!)

        TestHost.call(webView, "open", json("url" to "https://u.example", "title" to "T"))
        TestHost.call(webView, "view.setOrientation", json("orientation" to "portrait"))
        TestHost.call(webView, "view.enableNavBar", json("enable" to false))
        // The page's title and url reach goTabHomePage with the url first, then the title, as the
        // expected list shows.
        assertAnswer(TestHost.call(webView, "goTabHomePage",
            json("title" to "T", "url" to "U", "page_name" to "P", "enter_from" to "E")), 1)
        assertAnswer(TestHost.call(webView, "close"), 1)

        assertEquals(listOf("openUrl[https://u.example, T]", "setOrientation[portrait]", "enableNavBar[false]",
            "goTabHomePage[U, T, P, E]", "doClose[]"), calls)

        // A controller that is gone: the page calls are answered, none of them crashes.
        val gone = plainWebView(activity, TestHost.service.internalService.getAppPageBridgeModule(null)!!)
        for (func in listOf("view.setOrientation", "view.openByOutBrowser", "view.enableTitleBar", "view.enableNavBar",
            "view.setNavBarVisible", "view.setNavBarInvisible", "view.showEditor")) {
            assertAnswer(TestHost.call(gone, func), 1)
        }
        // Without a controller these three answer 0 "fail", while the view calls above answer 1.
        for (func in listOf("openByNew", "goTabHomePage", "goUpPage")) assertAnswer(TestHost.call(gone, func), 0, "fail")
    }

    @Test
    fun bridgePlatformHandlerJudgesCallContextAndSendsEvents() {
        TestHost.boot()
        // The handler is checked against contexts built with e over three WebViews and against an
        // anonymous BridgeCallback.
        val handler = TestHost.service.bridgePlatformHandler
        val safe = WebView(app).apply { loadUrl(TestHost.SAFE_URL) }
        val unsafe = WebView(app).apply { loadUrl(TestHost.UNSAFE_URL) }
        val other = object : BridgeCallback() {
            override fun d(): Activity? = null
            override fun a(answer: com.bytedance.sdk.bridge.model.b?) {}
        }

        // Only the WebView that loaded SAFE_URL passes; the UNSAFE_URL one, one that loaded
        // nothing and the anonymous callback fail.
        assertTrue(handler.isSafeIdentification(e(safe, "1")))
        // getPageIdentification gives the loaded URL, and null for the anonymous callback.
        assertEquals(TestHost.SAFE_URL, handler.getPageIdentification<String>(e(safe, "1")))
        assertFalse(handler.isSafeIdentification(e(unsafe, "1")))
        assertFalse(handler.isSafeIdentification(e(WebView(app), "1")))
        assertFalse(handler.isSafeIdentification(other))
        assertNull(handler.getPageIdentification<String?>(other))

        // sendEvent posts an event message to the page with __msg_type event, __event_id the name
        // and __params the JSON, and gives false for the anonymous callback.
        assertTrue(handler.sendEvent(e(safe, "1"), "game.onPaid", json("order" to "o1")))
        val event = TestHost.lastMessage(safe)
        assertEquals("event", event.getString("__msg_type"))
        assertEquals("game.onPaid", event.getString("__event_id"))
        assertEquals("o1", event.getJSONObject("__params").getString("order"))
        assertFalse(handler.sendEvent(other, "game.onPaid", JSONObject()))
    }

    @Test
    fun resultFactoryCodesReachThePage() {
        TestHost.boot()
        val webView = WebView(app)
        // Each of the five codes reaches the page with its message; any other code, such as 2
        // below, gives no result.
        for (code in listOf(1, 0, -1, -2, -3)) {
            e(webView, "f").a(BridgeResultFactory.create("m$code", code))
            assertAnswer(TestHost.lastMessage(webView).getJSONObject("__params"), code, "m$code")
        }
        assertNull(BridgeResultFactory.create("m", 2))
    }
}
