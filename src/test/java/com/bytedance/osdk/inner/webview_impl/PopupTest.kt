/*
 * Tests the popup flow: login fetches a popup list from the local PopupListServer, and each popup
 * page is loaded into a PopupWebView. Once pages report loaded, WebPopupActivity windows are
 * started one at a time, with the announcement ahead of activity popups. The tests find the
 * loading pages by reading the controller's private activeWebViews list through reflection. They
 * report load results through the bridge and take the started intents from the shadow application.
 * Show rules, persisted shown records, the view pool and the TTL are also checked directly on
 * PopupRecordCache and PopupWebViewPool.
 */
package com.bytedance.osdk.inner.webview_impl

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.widget.FrameLayout
import com.bytedance.osdk.inner.host.StandInHost
import com.bytedance.osdk.inner.host_api.host.CachedDataUtils
import com.bytedance.osdk.inner.host_api.popup.PopupManager
import com.bytedance.osdk.inner.webview_impl.TestHost.app
import com.bytedance.osdk.inner.webview_impl.TestHost.call
import com.bytedance.osdk.inner.webview_impl.TestHost.idle
import com.bytedance.osdk.inner.webview_impl.popup.pojo.PopupItem
import com.bytedance.osdk.inner.webview_impl.popup.ui.PopupWebView
import com.bytedance.osdk.inner.webview_impl.popup.ui.WebPopupActivity
import com.bytedance.osdk.inner.webview_impl.webview.ByteWebActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import osdk.inner.webview_impl.cache.PopupController
import osdk.inner.webview_impl.cache.PopupRecordCache
import osdk.inner.webview_impl.cache.PopupWebViewPool
import osdk.inner.webview_impl.model.PopupRecord
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PopupTest {
    /**
     * Window ids of every popup intent taken by nextWindow, so tearDown can tell PopupManager they
     * are gone.
     */
    private val shownWindows = ArrayList<Int>()

    @Before
    fun setUp() {
        TestHost.boot()
        clearRecords()
    }

    @After
    fun tearDown() {
        clearRecords()
        // A window left showing in the host's popup manager would hold back later popups.
        shownWindows.forEach { PopupManager.onPopupWindowDismiss(it) }
        // Drains intents still queued on the shadow application and dismisses their window ids; an
        // intent without the extra gives 0.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { PopupManager.onPopupWindowDismiss(it.getIntExtra(KEY_WINDOW, 0)) }
    }

    /**
     * Clears only these two in-memory lists; records persisted through CachedDataUtils are left as
     * they are.
     */
    private fun clearRecords() {
        PopupRecordCache.announcementList.clear()
        PopupRecordCache.activityList.clear()
    }

    /** Logs in and waits until the popup pages from the server are loading; keyed by popup id. */
    private fun loginAndAwaitPages(): Map<Long, PopupWebView> {
        // Noting the count first lets the check below require exactly one new list request from
        // this login.
        val requests = TestHost.popupServer.requestCount
        StandInHost.login("open-1", "token-1", "user-1")
        // Polls for up to 10 s of real time, running the main looper every 10 ms, until three
        // pages are loading, because the fetch completes on its own schedule.
        val deadline = System.nanoTime() + 10_000_000_000
        var pages = loadingPages()
        while (pages.size < 3 && System.nanoTime() < deadline) {
            Thread.sleep(10)
            idle()
            pages = loadingPages()
        }
        assertEquals(requests + 1, TestHost.popupServer.requestCount)
        // Keys each page by the digits in "_<digits>.html" of its last loaded URL, so
        // notice_1001.html gives 1001; the !! fails the test for a page whose URL lacks that
        // pattern.
        return pages.associateBy { Regex("_(\\d+)\\.html").find(shadowOf(it).lastLoadedUrl)!!.groupValues[1].toLong() }
    }

    /**
     * Copies the private static list, so later changes inside the controller do not alter the
     * snapshot.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadingPages() = ArrayList(
        PopupController::class.java.getDeclaredField("activeWebViews").apply { isAccessible = true }.get(null) as List<PopupWebView>
    )

    /**
     * A page reporting a successful load through the bridge; returns the bridge's answer.
     */
    private fun loaded(page: PopupWebView) = call(page, "notifyLoadStatus", JSONObject().put("result", true))

    /**
     * Requires the next started activity to be a popup window and records its id; with nothing
     * started, the !! on the component fails the test.
     */
    private fun nextWindow(): Intent {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebPopupActivity::class.java.name, intent.component!!.className)
        shownWindows.add(intent.getIntExtra(KEY_WINDOW, 0))
        return intent
    }

    /**
     * setup() takes the window through create, start and resume, which attaches the preloaded
     * page.
     */
    private fun launch(intent: Intent): ActivityController<WebPopupActivity> =
        Robolectric.buildActivity(WebPopupActivity::class.java, intent).setup()

    private fun container(activity: WebPopupActivity) = activity.findViewById<FrameLayout>(R.id.webview_container)

    @Test
    fun loginPreloadsPopupsAndShowsThemInTurn() {
        val pages = loginAndAwaitPages()
        val notice = shadowOf(pages.getValue(1001)).lastLoadedUrl
        // The notice URL carries the logged-in open_id and ends with screen_type=popup.
        assertTrue(notice, notice.startsWith("https://static.assetcdn.example/popup/notice_1001.html?"))
        assertTrue(notice, notice.contains("open_id=open-1") && notice.endsWith("&screen_type=popup"))

        // An activity page ready first waits behind the loading announcement.
        assertEquals(1, loaded(pages.getValue(2001)).getInt("code"))
        assertNull(shadowOf(app).nextStartedActivity)
        loaded(pages.getValue(1001))

        val first = nextWindow()
        // The announcement 1001 arrives with type 0; the activity popup 2001 later arrives with
        // type 1.
        assertEquals(0, first.getIntExtra(WebPopupActivity.KEY_POPUP_TYPE, -1))
        assertEquals(1001L, first.getLongExtra(WebPopupActivity.KEY_POPUP_ITEM_ID, 0))
        val popup = launch(first)
        // The window hosts the same preloaded view instance instead of creating a new one.
        assertSame(pages.getValue(1001), container(popup.get()).getChildAt(0))
        // Showing is persisted as an entry beginning with "1001:" in the shown-announcement list.
        assertTrue(CachedDataUtils.getList("key_popup_shown_announcement_list", true)!!.single().startsWith("1001:"))
        // While the announcement window is up, the ready activity popup stays queued.
        assertNull(shadowOf(app).nextStartedActivity)

        // Destroying the window frees the slot, and the queued activity popup starts next.
        popup.pause().stop().destroy()
        val second = nextWindow()
        assertEquals(1, second.getIntExtra(WebPopupActivity.KEY_POPUP_TYPE, -1))
        assertEquals(2001L, second.getLongExtra(WebPopupActivity.KEY_POPUP_ITEM_ID, 0))
        assertSame(pages.getValue(2001), container(launch(second).get()).getChildAt(0))
    }

    @Test
    fun queuedActivityPopupShowsWhenTheAnnouncementFailsToLoad() {
        val pages = loginAndAwaitPages()
        loaded(pages.getValue(2001))
        // A failed announcement load also releases the queue, so the ready activity popup is
        // started.
        call(pages.getValue(1001), "notifyLoadStatus", JSONObject().put("result", false))
        assertEquals(2001L, nextWindow().getLongExtra(WebPopupActivity.KEY_POPUP_ITEM_ID, 0))
    }

    @Test
    fun popupPageCallsReachItsActivity() {
        val page = loginAndAwaitPages().getValue(1001)
        loaded(page)
        val popup = launch(nextWindow())
        val activity = popup.get()

        val notAgain = { id: Int -> JSONObject().put("popups_id", id).put("popups_type", 0).put("not_show", true) }
        // Only the shown popup's id is accepted: 1002 answers 0 and 1001 answers 1, after which
        // canShow refuses 1001 even with showType 2.
        assertEquals(0, call(page, "setPopupNotShownAgain", notAgain(1002)).getInt("code"))
        assertEquals(1, call(page, "setPopupNotShownAgain", notAgain(1001)).getInt("code"))
        assertFalse(PopupRecordCache.canShow(item(1001, showType = 2), 0))

        // An sslocal webview link opens a module page with page_enter_from=popwindow, while an
        // ordinary link becomes an ACTION_VIEW intent.
        call(page, "open", JSONObject().put("url", "sslocal://webview?url=https%3A%2F%2Fapi.gamesvc.example%2Fa"))
        val routed = shadowOf(app).nextStartedActivity
        assertEquals(ByteWebActivity::class.java.name, routed.component!!.className)
        assertEquals("popwindow", routed.getStringExtra("page_enter_from"))
        call(page, "open", JSONObject().put("url", "https://elsewhere.example/b"))
        val outside = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://elsewhere.example/b", outside.dataString)

        // No app takes the link: the popup stays.
        shadowOf(app).checkActivities(true)
        assertEquals(1, call(page, "view.openByOutBrowser", JSONObject().put("url", "https://elsewhere.example/c")).getInt("code"))
        assertFalse(activity.isFinishing)

        // "landscape" maps to SENSOR_LANDSCAPE; close answers 1 and finishes the window.
        call(page, "view.setOrientation", JSONObject().put("orientation", "landscape"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(1, call(page, "close").getInt("code"))
        assertTrue(activity.isFinishing)
        popup.pause().stop().destroy()
        // Destroying the window detaches the shared page from the container.
        assertNull(page.parent)
    }

    @Test
    fun showRulesFollowTimeWindowShowTypeAndNotShownAgain() {
        // start and expire are compared in seconds: start=expire=now is shown, start=now+1 is not
        // yet due, expire=now-1 is past.
        val window = withinOneSecond { now ->
            listOf(item(1, start = now, expire = now), item(1, start = now + 1), item(1, expire = now - 1))
                .map { PopupRecordCache.shouldShow(it, ArrayList()) }
        }
        assertEquals(listOf(true, false, false), window)

        // DateUtils.isToday reads Robolectric's clock.
        val today = System.currentTimeMillis().also { SystemClock.setCurrentTimeMillis(it) }
        val shownToday = arrayListOf(PopupRecord(1, today))
        // 86_400_000 ms is exactly 24 hours before the record stamped today.
        val shownYesterday = arrayListOf(PopupRecord(1, today - 86_400_000))
        // Observed rules: type 0 is refused once any record exists, type 1 is refused only after a
        // showing today, and type 2 is refused only when its record has focusNotShow set.
        assertFalse(PopupRecordCache.shouldShow(item(1, showType = 0), shownYesterday))
        assertFalse(PopupRecordCache.shouldShow(item(1, showType = 1), shownToday))
        assertTrue(PopupRecordCache.shouldShow(item(1, showType = 1), shownYesterday))
        assertTrue(PopupRecordCache.shouldShow(item(1, showType = 2), shownToday))
        shownToday[0].focusNotShow = true
        assertFalse(PopupRecordCache.shouldShow(item(1, showType = 2), shownToday))
    }

    @Test
    fun shownRecordsAreCappedPersistedAndReloaded() {
        val key = "key_popup_shown_activity_list"
        val list = ArrayList<PopupRecord>()
        (1L..11L).forEach { PopupRecordCache.saveShown(item(it), key, list) }
        PopupRecordCache.saveShown(item(5), key, list)
        assertEquals((2L..11L).toList(), list.map { it.id })

        // saveShown also persisted the list under the key, so loading it back gives an equal list.
        val reloaded = ArrayList<PopupRecord>()
        PopupRecordCache.loadRecords(key, reloaded)
        assertEquals(list, reloaded)

        // Stored entries read as id:time:flag; the non-numeric id in "x:1:true" and the two-field
        // "8:9" are skipped, so only 7:5:true loads.
        CachedDataUtils.setList(key, listOf("x:1:true", "7:5:true", "8:9"), true)
        val partial = ArrayList<PopupRecord>()
        PopupRecordCache.loadRecords(key, partial)
        assertEquals(listOf(PopupRecord(7, 5, true)), partial)
        // Updating an id that is not in the list reports false.
        assertFalse(PopupRecordCache.updateFocusNotShow(99, true, key, partial))
    }

    @Test
    fun poolBeyondItsCapWaitsForAReleasedView() {
        val pool = PopupWebViewPool(2)
        val got = ArrayList<PopupWebView>()
        // Only two of the four acquire callbacks run at once, since the pool caps at 2; the other
        // two wait.
        repeat(4) { pool.acquire { got.add(it) } }
        assertEquals(2, got.size)
        // Each release goes to the oldest waiting acquire: got[1] serves the third request and
        // got[0] the fourth.
        pool.release(got[1])
        pool.release(got[0])
        assertEquals(listOf(got[0], got[1], got[1], got[0]), got)
    }

    @Test
    fun atTheTtlQueuedPopupsShowAndLatePagesAreDropped() {
        val pages = loginAndAwaitPages()
        loaded(pages.getValue(2001))
        // Past the TTL (60 s unless set) while the announcement is still loading.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        idle()
        val queued = nextWindow()
        assertEquals(2001L, queued.getLongExtra(WebPopupActivity.KEY_POPUP_ITEM_ID, 0))

        // Pages that report loaded after the TTL are dropped: no window follows, even once the
        // queued one is dismissed.
        loaded(pages.getValue(1001))
        loaded(pages.getValue(2002))
        PopupManager.onPopupWindowDismiss(queued.getIntExtra(KEY_WINDOW, 0))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The module reads the wall clock: runs the check again until it ran within one second. */
    private fun <T> withinOneSecond(check: (Long) -> T): T {
        // If the second changed while check ran, its result may mix two clock values, so it is run
        // again.
        while (true) {
            val now = System.currentTimeMillis() / 1000
            val result = check(now)
            if (System.currentTimeMillis() / 1000 == now) return result
        }
    }

    /**
     * The defaults (show type 2, start 0, expire Long.MAX_VALUE) keep every rule open except the
     * one a test changes.
     */
    private fun item(id: Long, showType: Int = 2, start: Long = 0, expire: Long = Long.MAX_VALUE) =
        PopupItem(id, 1, 1, showType, "https://static.assetcdn.example/p.html", start, expire)

    private companion object {
        // A short alias for the window-id extra used by nextWindow and tearDown.
        const val KEY_WINDOW = WebPopupActivity.KEY_POPUP_WINDOW_ID
    }
}
