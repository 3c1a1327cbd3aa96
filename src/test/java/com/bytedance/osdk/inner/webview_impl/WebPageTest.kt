/*
 * Opens ByteWebActivity pages through TestHost and checks what the URL, its query parameters and
 * the launch extras control. That includes the title, the added common parameters, navigation
 * buttons, orientation, second-back button, Referer header, bars and colours, the exit callback
 * and refusal of unsupported links. Each test boots the host again, which finishes earlier pages,
 * so stack counts start from zero. WebView behaviour comes from Robolectric's shadow. History is
 * pushed by hand, and a load only finishes when onPageFinished is called on the registered client.
 */
package com.bytedance.osdk.inner.webview_impl

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bytedance.osdk.inner.host_api.util.TimeCostUtils
import com.bytedance.osdk.inner.webview_impl.TestHost.SAFE_URL
import com.bytedance.osdk.inner.webview_impl.TestHost.webView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import osdk.inner.webview_impl.activity.WebViewActivityStack

/** Opening web pages and what their URL and extras control. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val stack get() = WebViewActivityStack.getInstance()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Drives the client's page-finished path, which is when the back and forward buttons are
     * updated.
     */
    private fun finished(web: WebView) = shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)

    /**
     * Two history entries give the page something to go back to.
     */
    private fun history(web: WebView) = listOf("a", "b").forEach { shadowOf(web).pushEntryToHistory("$SAFE_URL/$it") }

    @Test
    fun openPageShowsTitleLoadsUrlWithCommonParamsAndNavigates() {
        TestHost.boot()
        val page = TestHost.openPage(title = "Help").get()
        val web = webView(page)
        assertEquals("Help", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        // The loaded URL is SAFE_URL plus a query, with aid set to TestHost.APP_ID and
        // device_platform to android.
        assertEquals(SAFE_URL, loaded.buildUpon().clearQuery().toString())
        assertEquals("1128", loaded.getQueryParameter("aid"))
        assertEquals("android", loaded.getQueryParameter("device_platform"))

        val back = page.findViewById<View>(R.id.btn_back)
        val forward = page.findViewById<View>(R.id.btn_forward)
        // With no history, back starts disabled; after history and a finished load it turns on
        // while forward stays off.
        assertFalse(back.isEnabled)
        history(web)
        finished(web)
        assertTrue(back.isEnabled)
        assertFalse(forward.isEnabled)
        // After going back and finishing a load, forward is enabled.
        back.performClick()
        finished(web)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertTrue(forward.isEnabled)
        forward.performClick()
        page.click(R.id.btn_refresh)
        assertEquals(1, shadowOf(web).goForwardInvocations)
        assertEquals(1, shadowOf(web).reloadInvocations)

        // Close finishes the page and leaves the stack empty.
        page.click(R.id.btn_close)
        assertTrue(page.isFinishing)
        assertEquals(0, stack.getActivityCount())
    }

    @Test
    fun hostNotWhitelistedLoadsUnchangedAndBadUrlOpensNothing() {
        TestHost.boot()
        // A host outside the whitelist is loaded exactly as given, with no common parameters
        // added.
        assertEquals(TestHost.UNSAFE_URL, shadowOf(webView(TestHost.openPage(TestHost.UNSAFE_URL).get())).lastLoadedUrl)

        // An ftp scheme, a javascript URL and null all start no activity and show "Invalid link";
        // the toast is reset each time so it comes from that URL.
        for (url in listOf("ftp://api.gamesvc.example/page", "javascript:alert(1)", null)) {
            ShadowToast.reset()
            TestHost.service.showWebView(TestHost.app, "t", url)
            assertNull(url, shadowOf(TestHost.app).nextStartedActivity)
            assertEquals("Invalid link", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun extrasSetOrientationSceneSecondBackRefererSourceAndOverride() {
        TestHost.boot()
        // A start stamp must exist for the live-pay scene to report the cashier's time.
        TimeCostUtils.registerStartStamp("pay", "call_cashier")
        ShadowLog.clear()
        val extras = Bundle().apply {
            // orientation 1 gives SENSOR_LANDSCAPE, and 2 gives SENSOR_PORTRAIT in the next test.
            putInt("orientation", 1)
            putString("key_from_scene", "scene_live_pay")
            putBoolean("byte_open_bridge_internal", true)
            putString("referer", "https://game.example/")
            putString("from_source", "mall")
            putBoolean("common_params_override", true)
        }
        val page = TestHost.openPage("$SAFE_URL?aid=7", extras = extras).get()
        val web = webView(page)
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.requestedOrientation)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btn_second_back).visibility)
        assertEquals("https://game.example/", shadowOf(web).lastAdditionalHttpHeaders["Referer"])
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("mall", loaded.getQueryParameter("from_source"))
        // With common_params_override=true the page's own aid=7 is kept and no second aid is
        // added.
        assertEquals(listOf("7"), loaded.getQueryParameters("aid"))

        finished(web)
        // The live-pay scene reports how long the cashier took to open.
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("time_consuming") && "call_cashier" in it.msg })
    }

    @Test
    fun extrasOrientationTwoIsPortraitAndWithoutOverrideCommonParamsReplaceThePage() {
        TestHost.boot()
        val page = TestHost.openPage("$SAFE_URL?aid=7", extras = Bundle().apply { putInt("orientation", 2) }).get()
        val web = webView(page)
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.requestedOrientation)
        assertEquals(View.GONE, page.findViewById<View>(R.id.btn_second_back).visibility)
        // Without a referer extra, no additional headers are sent at all.
        assertNull(shadowOf(web).lastAdditionalHttpHeaders)
        // Without the override, aid=7 is replaced by the app id as the only aid value.
        assertEquals(listOf("1128"), Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameters("aid"))

        // Null extras are accepted and still load SAFE_URL with a query.
        TestHost.service.showWebView(TestHost.app, "No extras", SAFE_URL, null)
        val plain = TestHost.launchStarted().get()
        assertEquals("No extras", plain.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(shadowOf(webView(plain)).lastLoadedUrl.startsWith("$SAFE_URL?"))
    }

    @Test
    fun exitCallbackRunsOnceWhenTheLastPageStopsAndIsClearedByClosingAll() {
        TestHost.boot()
        var exits = 0
        TestHost.service.showWebViewWithCallback(TestHost.app, "A", SAFE_URL, null) { exits++ }
        // Trace: first pauses, second opens over it, first stops, second is backed out, first
        // resumes and second is destroyed, so one page stays alive and the callback has not run.
        val first = TestHost.launchStarted().pause()
        val second = TestHost.openPage()
        first.stop()
        second.get().onBackPressed()
        second.pause()
        first.restart().resume()
        second.stop().destroy()
        assertEquals(0, exits)

        // Closing and destroying the last page runs the callback once.
        first.get().click(R.id.btn_close)
        first.pause().stop().destroy()
        assertEquals(1, exits)

        // The callback is cleared after closing, so a later page closing does not run it again.
        val later = TestHost.openPage()
        later.get().click(R.id.btn_close)
        later.pause().stop().destroy()
        assertEquals(1, exits)
    }

    @Test
    fun pageFinishedByItselfLeavesTheStackAndARecreatedPageStaysOpen() {
        TestHost.boot()
        val page = TestHost.openPage()
        // A page that finishes itself and is destroyed leaves the stack.
        page.get().finish()
        page.pause().stop().destroy()
        assertEquals(0, stack.getActivityCount())

        val rotated = TestHost.openPage()
        val before = rotated.get()
        // recreate() replaces the instance the way a configuration change would; the old one is
        // not finishing and the count stays 1.
        rotated.recreate()
        assertFalse(before.isFinishing)
        assertEquals(1, stack.getActivityCount())
    }

    @Test
    fun urlHidesBarsColorsBackgroundLightensStatusIconsAndTurnsThePage() {
        TestHost.boot()
        val page = TestHost.openPage(
            "$SAFE_URL?hide_title_bar=1&hide_nav_bar=1&loading_bgcolor=0xFF112233&status_font_color=0&orientation=landscape"
        ).get()
        // hide_title_bar gives the title zero height rather than GONE, while hide_nav_bar makes
        // the bottom bar GONE.
        assertEquals(0, page.findViewById<View>(R.id.web_title).height)
        assertEquals(View.GONE, page.findViewById<View>(R.id.web_bottom).visibility)
        // loading_bgcolor is read as a hex ARGB colour for the WebView background, and
        // status_font_color=0 leaves the light status bar flag clear.
        assertEquals(0xFF112233.toInt(), shadowOf(webView(page)).backgroundColor)
        assertEquals(0, page.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.requestedOrientation)
    }

    @Test
    fun closeOnLivePayPageClosesOnlyThatPage() {
        TestHost.boot()
        val first = TestHost.openPage().get()
        // enter_from=live_pay makes close finish only this page, leaving the earlier one stacked.
        val pay = TestHost.openPage("$SAFE_URL?enter_from=live_pay").get()
        pay.click(R.id.btn_close)
        assertTrue(pay.isFinishing)
        assertFalse(first.isFinishing)
        assertEquals(1, stack.getActivityCount())
    }

    @Test
    fun opaqueFileAndDataUrlsAreRefused() {
        TestHost.boot()
        // "http:opaque" has no authority; the page finishes without loading anything and shows
        // "Invalid link".
        val refused = TestHost.openPage("http:opaque").get()
        assertTrue(refused.isFinishing)
        assertNull(shadowOf(webView(refused)).lastLoadedUrl)
        assertEquals("Invalid link", ShadowToast.getTextOfLatestToast())

        val page = TestHost.openPage().get()
        val web = webView(page)
        history(web)
        ShadowToast.reset()
        // A file: URL is answered false, yet the page goes back one step and stays open because it
        // has history.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "file:///sdcard/x.html"))
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        assertEquals("Invalid link", ShadowToast.getTextOfLatestToast())

        val other = TestHost.openPage().get()
        // A bare file path on the page without history is refused; afterwards both this page and
        // the earlier one are finishing, and the stack is empty.
        webView(other).let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, "/data/data/com.game/files/a.html") }
        assertTrue(other.isFinishing && page.isFinishing)
        assertEquals(0, stack.getActivityCount())
    }
}
