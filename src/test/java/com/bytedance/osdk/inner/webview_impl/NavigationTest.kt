/*
 * Exercises the decisions ByteWebActivity's web clients make about URLs, along with the download,
 * scheme, file-chooser, boot and routing helpers behind them. A loopback HttpServer serves two
 * files. game.apk sends ten bytes and then blocks on the release latch, so a download can be
 * watched mid-flight. broken.apk always answers 500 and counts its requests. Tests open a page
 * through TestHost with optional settings, pass URLs straight to shouldOverrideUrlLoading, and
 * wait on download status or toasts with a polling loop that also runs the main looper.
 */
package com.bytedance.osdk.inner.webview_impl

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebView
import android.widget.TextView
import com.bytedance.osdk.inner.download_api.DownloadConfig
import com.bytedance.osdk.inner.download_api.DownloadData
import com.bytedance.osdk.inner.download_api.IDownloadListener
import com.bytedance.osdk.inner.download_api.IDownloadService
import com.bytedance.osdk.inner.host.StandInHost
import com.bytedance.osdk.inner.webview_impl.bridge.base.util.DownloadFileUtil
import com.bytedance.osdk.inner.webview_impl.webview.ByteWebActivity
import com.bytedance.osdk.inner.webview_impl.webview.WebViewService
import com.bytedance.router.j
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig
import com.bytedance.ttgame.tob.framework.service.common.IModuleRegister
import com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__webview_impl
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import osdk.inner.webview_impl.router.RouteLauncher
import osdk.inner.webview_impl.util.SchemeActivityUtil
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * 20,000 bytes cycling through 0 to 255 as toByte wraps, so a truncated or misordered file
     * fails the byte comparison.
     */
    private val apk = ByteArray(20_000) { it.toByte() }
    private val release = CountDownLatch(1)
    private val failedRequests = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/files/game.apk") { ex ->
            ex.sendResponseHeaders(200, apk.size.toLong())
            // Writing and flushing only the first 10 bytes lets the client see the download start;
            // the rest waits until release counts down or five seconds pass.
            ex.responseBody.write(apk, 0, 10)
            ex.responseBody.flush()
            release.await(5, TimeUnit.SECONDS)
            ex.responseBody.write(apk, 10, apk.size - 10)
            ex.close()
        }
        createContext("/files/broken.apk") { ex ->
            failedRequests.incrementAndGet()
            // A length of -1 tells HttpServer the response has no body.
            ex.sendResponseHeaders(500, -1)
            ex.close()
        }
        start()
    }
    /**
     * Properties initialise in declaration order, so server is already bound when its port is read
     * here.
     */
    private val base = "http://127.0.0.1:${server.address.port}/files"

    @After
    fun tearDown() {
        // Counting down first frees any game.apk handler still blocked on the latch before the
        // server stops.
        release.countDown()
        server.stop(0)
        // launched lives in a companion object, so it is cleared to keep one test's route launch
        // from satisfying another test's check.
        RecordingTarget.launched = null
    }

    private fun open(settings: JSONObject = JSONObject()): Pair<ByteWebActivity, WebView> {
        TestHost.boot(settings)
        val activity = TestHost.openPage().get()
        return activity to TestHost.webView(activity)
    }

    /**
     * Calls the installed WebViewClient directly: true means the client took the URL itself, and
     * false lets the WebView load it.
     */
    private fun navigate(webView: WebView, url: String) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)

    /**
     * Polls every 10 ms for up to five seconds, idling the main looper each turn so that posted
     * callbacks and toasts land; check throws "timed out" when the time runs out.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            TestHost.idle()
            Thread.sleep(10)
        }
    }

    /**
     * Returns null when the download service has no record for the URL.
     */
    private fun status(url: String) =
        ServiceManager.getService(IDownloadService::class.java).queryDownloadInfo(url)?.downLoadStatus

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun bridgeUrlIsHandledAndAnswered() {
        val (_, webView) = open()
        val msg = JSONObject().put("func", "getAppInfo").put("params", JSONObject()).put("__callback_id", "cb7")
        assertTrue(navigate(webView, "nativebridge://dispatch_message/?msg=" + Uri.encode(msg.toString())))
        TestHost.idle()
        // The reply echoes the callback id and wraps the result under __params, where getAppInfo
        // answers with code 1.
        val answer = TestHost.lastMessage(webView)
        assertEquals("cb7", answer.getString("__callback_id"))
        assertEquals(1, answer.getJSONObject("__params").getInt("code"))
    }

    @Test
    fun allowedSchemeStartsViewIntentOrShowsFailToast() {
        val (activity, webView) = open(JSONObject().put("webview_config", JSONObject().put("start_activity_fail_toast", "App missing")))
        assertTrue(navigate(webView, "dypay1128://pay?order=1"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("dypay1128://pay?order=1", started.dataString)

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // leads to the configured start_activity_fail_toast.
        shadowOf(TestHost.app).checkActivities(true)
        assertTrue(navigate(webView, "dypay1128://pay"))
        TestHost.idle()
        assertEquals("App missing", toast())
    }

    @Test
    fun otherUrlGoesToPageHandlerAndLoads() {
        val (activity, webView) = open()
        // An ordinary https URL returns false so the WebView loads it, yet hide_title_bar=1 still
        // collapses the title bar to height 0, and no activity is started.
        assertFalse(navigate(webView, "https://elsewhere.example/next?hide_title_bar=1"))
        assertEquals(0, activity.findViewById<View>(R.id.web_title).layoutParams.height)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun downloadLinkIsDownloadedAndLaterTapsFollowItsStatus() {
        val (_, webView) = open()
        val url = "$base/game.apk?channel=web"
        assertTrue(navigate(webView, url))
        TestHost.idle()
        // The first tap starts the download and shows the start toast.
        assertEquals("开始下载", toast())

        waitFor { status(url) == DownloadData.STATUS_DOWNLOADING }
        // A tap while the status is STATUS_DOWNLOADING only shows the in-progress toast.
        assertTrue(navigate(webView, url))
        assertEquals("当前正在下载中", toast())

        // Releasing the latch lets the server send the remaining bytes, so the download can
        // finish.
        release.countDown()
        waitFor { status(url) == DownloadData.STATUS_FINISHED }
        // The file is named after the last path segment, game.apk, without the query, and is
        // stored under filesDir.
        val file = File(TestHost.app.filesDir, "game.apk")
        assertArrayEquals(apk, file.readBytes())
        // Once the download has finished, a tap starts installation as ACTION_VIEW on the file URI
        // with the APK MIME type.
        assertTrue(navigate(webView, url))
        val install = shadowOf(TestHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(Uri.fromFile(file), install.data)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun failedDownloadIsRestartedOnNextTap() {
        TestHost.boot()
        val url = "$base/broken.apk"
        // tryDownload returns true for a URL it takes as a download; the 500 reply then produces
        // the failure toast and STATUS_FAILED.
        assertTrue(DownloadFileUtil.tryDownload(url))
        waitFor { toast() == "下载失败" }
        assertEquals(DownloadData.STATUS_FAILED, status(url))

        // A failed record is restarted, as the restart toast and a second request to the server
        // show.
        DownloadFileUtil.startDownload(url)
        assertEquals("重新下载", toast())
        waitFor { failedRequests.get() == 2 }
    }

    @Test
    fun statusesTheHostCanReportDecideTheTapOutcome() {
        val fake = FakeDownloads()
        // Registers FakeDownloads as IDownloadService, so the test can set any status and record
        // which service calls a tap makes.
        val register = object : IModuleRegister {
            override fun registerServices(): Map<Class<out IService>, IServiceConfig<out IService>> =
                mapOf(IDownloadService::class.java to object : IServiceConfig<IDownloadService> {
                    override fun newInstance() = fake
                    override fun getApiName(): String = IDownloadService::class.java.name
                    override fun getImplName(): String = FakeDownloads::class.java.name
                    override fun isLifecycle() = false
                })

            override fun getLifecycleServices(): List<Class<out IService>> = emptyList()
        }
        TestHost.boot()
        // Starting again with both registers makes the taps below reach the fake service.
        StandInHost.start(TestHost.app, TestHost.APP_ID, ModuleRegister__webview_impl(), register)
        // Statuses 0, 6 and 7 are each treated as still pending: every one shows the in-progress
        // toast and calls nothing on the service.
        for (pending in listOf(0, 6, 7)) {
            fake.status = pending
            DownloadFileUtil.startDownload("https://cdn.example/a.apk")
            assertEquals("当前正在下载中", toast())
        }
        assertEquals(emptyList<String>(), fake.calls)
        // A paused download is resumed, with the continue toast and exactly one resume call.
        fake.status = DownloadData.STATUS_PAUSED
        DownloadFileUtil.startDownload("https://cdn.example/a.apk")
        assertEquals("继续下载", toast())
        assertEquals(listOf("resume"), fake.calls)
    }

    @Test
    fun schemeAndDownloadMatchingRules() {
        // activity_scheme entries may be plain prefixes or regular expressions; each
        // download_info_list entry pairs a suffix with an optional MIME type.
        TestHost.boot(JSONObject().put("webview_config", JSONObject()
            .put("activity_scheme", JSONArray().put("payapp://").put("^game\\d+://open"))
            .put("download_info_list", JSONArray()
                .put(JSONObject().put("download_suffix", ".zip"))
                .put(JSONObject().put("download_suffix", "").put("mime_type", "text/plain"))
                .put(JSONObject().put("download_suffix", ".zip").put("mime_type", "application/zip")))))
        assertTrue(SchemeActivityUtil.canHandleScheme("payapp://buy"))
        assertTrue(SchemeActivityUtil.canHandleScheme("game12://open?x=1"))
        assertFalse(SchemeActivityUtil.canHandleScheme("game://open"))
        // Once a list is configured, dypay1128 is refused, and an empty string never matches.
        assertFalse(SchemeActivityUtil.canHandleScheme("dypay1128://pay"))
        assertFalse(SchemeActivityUtil.canHandleScheme(""))

        // The suffix is checked on the URL path, so ?v=2 does not hide .zip, while a .zip inside
        // the query does not count.
        assertTrue(DownloadFileUtil.resolveMimeType("https://cdn.example/pack.zip?v=2"))
        // mimeType ends up as application/zip, taken from the .zip entry that names a type.
        assertEquals("application/zip", DownloadFileUtil.mimeType)
        assertFalse(DownloadFileUtil.resolveMimeType("https://cdn.example/get?file=pack.zip"))
        // The entry with an empty suffix does not match every URL, so .apk matches nothing here.
        assertFalse(DownloadFileUtil.resolveMimeType("https://cdn.example/game.apk"))
    }

    @Test
    fun fileChooserHandsPickedFilesToPage() {
        val (activity, webView) = open()
        // onShowFileChooser returns true when it takes the request, and the page callback receives
        // either a Uri array or null.
        val chrome = shadowOf(webView).webChromeClient!!
        val answers = mutableListOf<Array<Uri>?>()
        val page = ValueCallback<Array<Uri>> { answers += it }
        val (a, b) = Uri.parse("content://media/1") to Uri.parse("content://media/2")

        assertTrue(chrome.onShowFileChooser(webView, page, chooser(FileChooserParams.MODE_OPEN, "image/*")))
        val single = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, single.action)
        assertEquals("image/*", single.type)
        shadowOf(activity).receiveResult(single, Activity.RESULT_OK, Intent().setData(a))
        assertArrayEquals(arrayOf(a), answers.last())

        chrome.onShowFileChooser(webView, page, chooser(FileChooserParams.MODE_OPEN_MULTIPLE, ""))
        val multiple = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("*/*", multiple.type)
        assertTrue(multiple.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val clip = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) }
        shadowOf(activity).receiveResult(multiple, Activity.RESULT_OK, Intent().apply { clipData = clip })
        assertArrayEquals(arrayOf(a, b), answers.last())

        // Cancelling delivers null, so the page callback is answered on every path: three requests
        // get three answers.
        chrome.onShowFileChooser(webView, page, chooser(FileChooserParams.MODE_OPEN, "image/*"))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(3, answers.size)
        assertNull(answers.last())
    }

    /**
     * Only mode and accept types matter to the chooser here; the other members return fixed empty
     * values.
     */
    private fun chooser(mode: Int, type: String) = object : FileChooserParams() {
        override fun getMode() = mode
        override fun getAcceptTypes() = arrayOf(type)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    @Test
    fun bootRegistersServiceAndRunsItsLifecycle() {
        val (_, webView) = open()
        val service = TestHost.service
        // getService returns a WebViewService, the same instance on each call, with both of its
        // handlers built during boot.
        assertTrue(service is WebViewService)
        assertSame(service, TestHost.service)
        assertTrue(service.bridgePlatformHandler != null && service.internalService != null)
        assertEquals(1, TestHost.call(webView, "getAppInfo").getInt("code"))

        // Logging in makes the module fetch the popup list, which shows up as a new request on
        // TestHost.popupServer.
        val before = TestHost.popupServer.getRequestCount()
        StandInHost.login("open1", "tok1", "user1")
        waitFor { TestHost.popupServer.getRequestCount() > before }
        // Let the popup list answer arrive within this test.
        waitFor { Thread.getAllStackTraces().keys.none { it.name == "host-http" && it.isAlive } }
        TestHost.idle()
    }

    @Test
    fun routesOpenPagesAndReachRouteTargets() {
        TestHost.boot()
        // byte_url carries the encoded page URL and byte_title the page title.
        val query = "webview?byte_url=${Uri.encode(TestHost.SAFE_URL)}&byte_title=T"
        assertTrue(j.a(TestHost.app, "sslocal://$query").a())
        val activity = TestHost.launchStarted().get()
        assertEquals("T", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(shadowOf(TestHost.webView(activity)).lastLoadedUrl.startsWith(TestHost.SAFE_URL + "?"))
        assertTrue(j.a(TestHost.app, "snssdk${TestHost.APP_ID}://$query").a())
        assertEquals(ByteWebActivity::class.java.name, shadowOf(TestHost.app).nextStartedActivity.component?.className)

        // A bt.notify route naming a class that does not exist still returns true, while one
        // naming RecordingTarget hands it an intent that carries the remaining query parameters as
        // extras.
        assertTrue(j.a(TestHost.app, "sslocal://bt.notify?target=no.such.Target").a())
        assertTrue(j.a(TestHost.app, "sslocal://bt.notify?target=${RecordingTarget::class.java.name}&k=v").a())
        assertEquals("v", RecordingTarget.launched?.getStringExtra("k"))
    }

    /**
     * Route target that keeps the launch intent in a companion field, so the test can read it
     * after the route has run.
     */
    class RecordingTarget : RouteLauncher.RouteTarget {
        override fun onLaunch(context: Context, intent: Intent) {
            launched = intent
        }

        companion object {
            var launched: Intent? = null
        }
    }

    /**
     * Download service whose every query reports the current status value and whose calls are
     * recorded by name in order.
     */
    class FakeDownloads : IDownloadService {
        var status = 0
        val calls = mutableListOf<String>()
        override fun queryDownloadInfo(url: String) = DownloadData(status)
        override fun startDownload(config: DownloadConfig, listener: IDownloadListener) { calls += "start" }
        override fun resumeDownload(url: String) { calls += "resume" }
        override fun restartDownload(url: String) { calls += "restart" }
        override fun startInstall(url: String) { calls += "install" }
    }
}
