/*
 * Robolectric tests that open module pages through TestHost and check how everything around the
 * page reacts. They cover visibility events sent to the page, bars that slide with drags, the
 * keyboard listener's thresholds, rotation, the status bar stub, back handling and the activity
 * stack. Each test calls TestHost.boot() first, which finishes pages left by earlier tests and
 * restarts the host. Page events are read back from the last script the WebView evaluated. So each
 * check must come right after the action that produced it, before another message replaces it.
 */
package com.bytedance.osdk.inner.webview_impl

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.webkit.WebView
import com.bytedance.osdk.inner.webview_impl.TestHost.SAFE_URL
import com.bytedance.osdk.inner.webview_impl.TestHost.webView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay
import osdk.inner.webview_impl.activity.WebViewActivityStack
import osdk.inner.webview_impl.cutout.ConcaveScreenUtils
import osdk.inner.webview_impl.keyboard.KeyboardLayoutListener
import osdk.inner.webview_impl.keyboard.KeyboardListener

/** Events a page gets and the chrome around it: bars, keyboard, rotation, notch, back key. */
@RunWith(RobolectricTestRunner::class)
class PageChromeTest {
    /**
     * A getter, so getInstance() is read again at every use instead of being held from
     * construction.
     */
    private val stack get() = WebViewActivityStack.getInstance()

    /**
     * Fails unless the newest bridge message is the named event, then returns its params; an event
     * already overwritten by a later message can no longer be checked.
     */
    private fun event(web: WebView, id: String): JSONObject {
        val message = TestHost.lastMessage(web)
        assertEquals(id, message.getString("__event_id"))
        return message.getJSONObject("__params")
    }

    /**
     * The first y becomes ACTION_DOWN and every later one ACTION_MOVE, all at x=10 with no
     * ACTION_UP, so each call is a fresh gesture; drag(layout, 300f, 200f) presses at 300 and
     * moves 100 px up.
     */
    private fun drag(layout: View, vararg ys: Float) = ys.forEachIndexed { i, y ->
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, 10f, y, 0))
    }

    @Test
    fun pageIsToldWhenItBecomesVisibleOrInvisible() {
        TestHost.boot()
        val controller = TestHost.openPage()
        val web = webView(controller.get())
        assertEquals("1", event(web, "view.onPageVisible").getString("code"))
        controller.pause()
        event(web, "view.onPageInvisible")
        controller.resume()
        event(web, "view.onPageVisible")
    }

    @Test
    fun scrollingMovesBarsWithinTheirHeightsAndTellsThePageAboutTheNavBar() {
        TestHost.boot()
        val page = TestHost.openPage().get()
        val web = webView(page)
        val layout = page.findViewById<View>(R.id.linkage_layout)
        val title = page.findViewById<View>(R.id.web_title)
        val content = title.parent as View
        val bottom = page.findViewById<View>(R.id.web_bottom)
        // Real bar heights are needed, or the translation checks below would pass trivially at
        // zero.
        assertTrue(title.height > 0 && bottom.height > 0)

        // The expected values show each shift is capped at the bar's own height: the title's
        // container stops at -title.height and the bottom bar at +bottom.height, and the page is
        // told the nav bar is hidden.
        drag(layout, 300f, 200f)
        assertEquals(-title.height.toFloat(), content.translationY)
        assertEquals(bottom.height.toFloat(), bottom.translationY)
        assertFalse(event(web, "view.onNavBarVisible").getBoolean("visible"))

        // A 30 px drag down brings both bars back by 30: with title height h, the container goes
        // from -h to 30 - h.
        drag(layout, 200f, 230f)
        assertEquals(30f - title.height, content.translationY)
        assertEquals(bottom.height - 30f, bottom.translationY)

        // 170 px down is more than the remaining offset, so both bars clamp at 0 and the page
        // hears the nav bar is visible again.
        drag(layout, 230f, 400f)
        assertEquals(0f, content.translationY)
        assertEquals(0f, bottom.translationY)
        assertTrue(event(web, "view.onNavBarVisible").getBoolean("visible"))

        // constant_title_bar=1 and constant_nav_bar=1 pin both bars, so the same upward drag
        // leaves them at 0.
        val fixed = TestHost.openPage("$SAFE_URL?constant_title_bar=1&constant_nav_bar=1").get()
        drag(fixed.findViewById(R.id.linkage_layout), 300f, 200f)
        assertEquals(0f, (fixed.findViewById<View>(R.id.web_title).parent as View).translationY)
        assertEquals(0f, fixed.findViewById<View>(R.id.web_bottom).translationY)
    }

    @Test
    @Config(qualifiers = "land")
    fun keyboardInLandscapeHidesBarsAndBringsBackOnlyEnabledOnes() {
        TestHost.boot()
        // hide_nav_bar=1 disables the bottom bar, so when the keyboard goes away only the title
        // comes back.
        val page = TestHost.openPage("$SAFE_URL?hide_nav_bar=1").get()
        val title = page.findViewById<View>(R.id.web_title)
        val bottom = page.findViewById<View>(R.id.web_bottom)
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        val full = ShadowDisplay.getDefaultDisplay().height

        // Lowering the default display's height by 200 px and firing a global layout is how this
        // test makes the keyboard appear.
        display.setHeight(full - 200)
        page.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(View.GONE, title.visibility)
        assertEquals(View.GONE, bottom.visibility)

        display.setHeight(full)
        page.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(View.GONE, bottom.visibility)
    }

    @Test
    fun keyboardCountsChangesOf200PxAndIgnoresTheRotatedFullFrame() {
        val frame = Rect()
        // The view reports whatever frame holds, so each layout() call sets the visible frame the
        // listener measures.
        val view = object : View(TestHost.boot()) {
            override fun getWindowVisibleDisplayFrame(outRect: Rect) = outRect.set(frame)
        }
        val events = mutableListOf<String>()
        val listener = KeyboardLayoutListener(view, object : KeyboardListener {
            override fun onKeyboardShown() { events += "shown" }
            override fun onKeyboardHidden() { events += "hidden" }
        })
        fun layout(width: Int, height: Int) = frame.set(0, 0, width, height).also { listener.onGlobalLayout() }

        // 1000 tall is the start; 801 is only 199 px lower, so nothing fires; 1000x500 is the
        // rotated full frame and is ignored.
        layout(500, 1000)
        layout(500, 801)
        layout(1000, 500)
        assertEquals(emptyList<String>(), events)
        // 601 is 200 px below the previous 801 and 399 below the starting 1000, and yields
        // "shown"; going back to 1000 yields "hidden".
        layout(500, 601)
        layout(500, 1000)
        assertEquals(listOf("shown", "hidden"), events)
    }

    @Test
    fun landscapeHidesTitleAndStatusBarAndPortraitRestoresThem() {
        TestHost.boot()
        val controller = TestHost.openPage()
        val page = controller.get()
        val title = page.findViewById<View>(R.id.web_title)
        val height = title.height
        // The bars are dragged away first, so the landscape check can show the title container's
        // translation reset to 0.
        drag(page.findViewById(R.id.linkage_layout), 300f, 200f)

        // Delivers a copy of the current configuration in which only the orientation differs.
        fun turn(orientation: Int) = controller.configurationChange(
            Configuration(page.resources.configuration).apply { this.orientation = orientation })
        turn(Configuration.ORIENTATION_LANDSCAPE)
        // Landscape collapses the title to zero height and sets FLAG_FULLSCREEN; portrait restores
        // the height recorded before rotating and clears the flag.
        assertEquals(0, title.layoutParams.height)
        assertTrue(page.window.attributes.flags and FLAG_FULLSCREEN != 0)
        assertEquals(0f, (title.parent as View).translationY)

        turn(Configuration.ORIENTATION_PORTRAIT)
        assertEquals(height, title.layoutParams.height)
        assertEquals(0, page.window.attributes.flags and FLAG_FULLSCREEN)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun statusBarStubIsAsTallAsTheStatusBarInPixels() {
        ConcaveScreenUtils.initialized = false // detection is cached for the process
        TestHost.boot()
        val page = TestHost.openPage().get()
        val res = page.resources
        // The platform's status_bar_height in pixels at xhdpi density is the height the stub must
        // have.
        val statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        assertEquals(statusBar, page.findViewById<View>(R.id.status_bar_stub).height)
        // Reset again so a later test runs detection afresh.
        ConcaveScreenUtils.initialized = false
    }

    @Test
    fun backKeyAndSecondBackGoBackInsideThePageOnlyWithBackPriority() {
        TestHost.boot()
        // byte_open_bridge_internal=true shows the second-back button (WebPageTest checks that it
        // is visible).
        val secondBack = Bundle().apply { putBoolean("byte_open_bridge_internal", true) }
        val page = TestHost.openPage("$SAFE_URL?back_priority=1", extras = secondBack).get()
        val web = webView(page)
        listOf("a", "b", "c").forEach { shadowOf(web).pushEntryToHistory("$SAFE_URL/$it") }
        // With back_priority=1 the back key and the second-back button each call goBack, giving 2
        // calls while the page stays open; once the shadow's back steps are used up, the third
        // back finishes the page.
        page.onBackPressed()
        page.findViewById<View>(R.id.btn_second_back).performClick()
        assertEquals(2, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        page.onBackPressed()
        assertTrue(page.isFinishing)
        assertEquals(0, stack.getActivityCount())

        // Without back_priority, canGoBack=true is ignored: the back key and the button both
        // finish their pages and goBack is never called.
        val plain = TestHost.openPage(extras = Bundle(secondBack)).get()
        shadowOf(webView(plain)).setCanGoBack(true)
        plain.onBackPressed()
        assertTrue(plain.isFinishing)
        val other = TestHost.openPage(extras = Bundle(secondBack)).get()
        shadowOf(webView(other)).setCanGoBack(true)
        other.findViewById<View>(R.id.btn_second_back).performClick()
        assertTrue(other.isFinishing)
        assertEquals(0, shadowOf(webView(plain)).goBackInvocations + shadowOf(webView(other)).goBackInvocations)
        assertEquals(0, stack.getActivityCount())
    }

    @Test
    fun stackRemovesOnlyStackedPagesThatAreNotFinishing() {
        TestHost.boot()
        val first = TestHost.openPage().get()
        val second = TestHost.openPage().get()
        // A plain activity that was never stacked; removing it neither finishes it nor changes the
        // count.
        val outside = Robolectric.buildActivity(Activity::class.java).setup().get()
        stack.removeActivity(outside)
        assertFalse(outside.isFinishing)
        assertEquals(2, stack.getActivityCount())

        // Removing a stacked page finishes it and leaves the other stacked page open.
        stack.removeActivity(second)
        assertTrue(second.isFinishing)
        assertFalse(first.isFinishing)
        assertEquals(1, stack.getActivityCount())
    }
}
