/*
 * Fetches the popup list from the server, preloads the popup pages into pooled web views, and
 * hands each loaded page to PopupManager as a window. refreshPopups releases all views, records
 * the refresh time, arms a timeout for ttlMillis and requests the list. A successful response
 * preloads the first showable announcement and every showable activity popup. Loaded views wait in
 * popupWebViews until takeWebView removes them, and pages that finish after the TTL go back to the
 * pool instead. While the announcement loads, popupShowing holds activity windows in pendingIds,
 * so they are added after it loads, fails or times out.
 */
package osdk.inner.webview_impl.cache

import android.os.Handler
import com.bytedance.osdk.inner.host_api.network.ApiResponse
import com.bytedance.osdk.inner.host_api.network.IRetrofitService
import com.bytedance.osdk.inner.host_api.network.settings.NetworkSettingsConfig
import com.bytedance.osdk.inner.host_api.popup.PopupManager
import com.bytedance.osdk.inner.webview_impl.popup.PopupApi
import com.bytedance.osdk.inner.webview_impl.popup.WebPopupWindow
import com.bytedance.osdk.inner.webview_impl.popup.pojo.PopupItem
import com.bytedance.osdk.inner.webview_impl.popup.pojo.PopupList
import com.bytedance.osdk.inner.webview_impl.popup.pojo.PopupListResponse
import com.bytedance.osdk.inner.webview_impl.popup.ui.PopupWebView
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import osdk.inner.webview_impl.config.WebViewConfig

object PopupController {

    private const val MSG_INIT_TIMEOUT = 1

    /**
     * Built once when the object initializes, against the gsdkDomain from NetworkSettingsConfig.
     */
    private val popupApi = ServiceManager.getService(IRetrofitService::class.java)
        .getRetrofit(NetworkSettingsConfig.getInstance().gsdkDomain).create(PopupApi::class.java)

    /**
     * Set by refreshPopups, and load callbacks measure elapsed time from it.
     */
    private var lastRefreshTime = 0L
    private val ttlMillis: Long
    private val webViewPool: PopupWebViewPool
    /**
     * Views that have been acquired but have not reported load or failure yet; clearAll releases
     * them.
     */
    private var activeWebViews: java.util.ArrayList<PopupWebView> = java.util.ArrayList()
    /**
     * Keyed first by popup type, then by item. Entries stay until takeWebView removes them or
     * refreshPopups releases them.
     */
    private var popupWebViews = HashMap<Int, HashMap<PopupItem, PopupWebView>>()

    // Set while a type 0 popup is loading; type 3 windows are queued in pendingIds meanwhile
    @Volatile
    private var popupShowing = false
    /**
     * Ids of activity popups that finished loading while the announcement was still loading.
     */
    private val pendingIds = java.util.ArrayList<Long>()

    init {
        val webViewConfig = WebViewConfig.getConfig()
        // A zero setting falls back to the default: overtimeMillis 0 gives 60000 ms, while 5000
        // stays 5000.
        ttlMillis = webViewConfig.overtimeMillis.takeIf { it != 0L } ?: 60000L
        // A zero maxWebviewCount passes 3 to the pool.
        webViewPool = PopupWebViewPool(webViewConfig.maxWebviewCount.takeIf { it != 0 } ?: 3)
    }

    // Once the TTL has passed, flush queued windows and drop all loading web views
    private val handler = Handler { msg ->
        if (msg.what == MSG_INIT_TIMEOUT) {
            // Queued activity windows are flushed only if the announcement is still loading at
            // timeout. clearAll then empties the queue in either case.
            if (popupShowing) {
                pendingIds.forEach { id ->
                    addPopupWindow(3, id)
                }
                pendingIds.clear()
            }
            // Only views that are still loading are dropped here, so pages already cached in
            // popupWebViews remain available to takeWebView.
            clearAll()
        }
        true
    }

    private fun onPopupListResponse(response: ApiResponse<PopupListResponse>?) {
        val popups = response?.body?.list
        // Nothing is preloaded unless the HTTP call and the body both report success and the list
        // is non-null; the armed timeout still fires.
        if (response?.isSuccessful() == true && response.body?.isSuccess() == true && popups != null) {
            loadPopupsOfType0(popups)
            loadPopupsOfType1(popups)
        }
    }

    /**
     * Creates the map for a type lazily on first use.
     */
    private fun cacheWebView(pv: PopupWebView, type: Int, bean: PopupItem) {
        var map = popupWebViews[type]
        if (map == null) {
            map = HashMap<PopupItem, PopupWebView>()
            popupWebViews[type] = map
        }
        map[bean] = pv
    }

    private fun addPopupWindow(type: Int, id: Long) {
        // Type 3 makes an activity window and any other type an announcement window. The same
        // number goes on to PopupManager.
        val popup: WebPopupWindow = if (type == 3)
            WebPopupWindow(PopupList.POPUP_TYPE_ACTIVITY, id)
        else
            WebPopupWindow(PopupList.POPUP_TYPE_ANNOUNCEMENT, id)
        PopupManager.addPopupWindow(type, popup)
    }

    // Removes and returns the preloaded web view for the given popup, recording it as shown
    fun takeWebView(popupType: Int, id: Long): PopupWebView? {
        val map = popupWebViews[popupType]
        // The search matches by id. With no match, bean is null and get(null) yields null, so
        // nothing is recorded and null is returned.
        val bean = map?.keys?.firstOrNull {
            it.id == id
        }
        val pv = map?.get(bean)
        if (bean != null && pv != null && map != null) {
            // Being shown is recorded when the view is taken, not when its window is added.
            PopupRecordCache.recordShown(bean, popupType)
            map.remove(bean)
            // Drops the type's map once it is empty, so lookups for that type start fresh.
            if (map.size <= 0) {
                popupWebViews.remove(popupType)
            }
        }
        return pv
    }

    fun releaseWebView(webView: PopupWebView) {
        // Undoes the registerJsModule done at acquire before the view goes back to the pool.
        webView.unregisterJsModule()
        webViewPool.release(webView)
    }

    private fun clearAll() {
        pendingIds.clear()
        webViewPool.releaseAll()
        activeWebViews.forEach {
            it.release()
        }
        activeWebViews.clear()
        // Reset so that activity pages loading afterwards add their windows directly.
        popupShowing = false
    }

    fun refreshPopups() {
        clearAll()
        // Loaded but untaken pages are released as well, so a refresh discards everything
        // preloaded earlier.
        val values = popupWebViews.entries.flatMap { it.value.values }
        values.forEach { it.release() }
        popupWebViews.clear()
        lastRefreshTime = System.currentTimeMillis()

        with(handler) {
            // Cancels any earlier timer so only the latest refresh times out. With a refresh at 0
            // s and again at 30 s and a TTL of 60 s, one timeout fires, at 90 s.
            removeMessages(MSG_INIT_TIMEOUT)
            sendEmptyMessageDelayed(MSG_INIT_TIMEOUT, ttlMillis)
        }
        popupApi.getPopupList(false).observeForever { response ->
            onPopupListResponse(response)
        }
    }

    // Preloads only the first showable popup of type 0
    private fun loadPopupsOfType0(list: List<PopupList>) {
        // Only the first list of announcement type is used.
        val popupList = list.find { it.popupType == PopupList.POPUP_TYPE_ANNOUNCEMENT }
        val popups = popupList?.list
        if (popupList == null || popups == null) {
            return
        }
        for (bean in popups) {
            if (!PopupRecordCache.canShow(bean, popupList.popupType)) continue
            // Set before acquiring, so activity pages that finish in the meantime are queued.
            popupShowing = true
            webViewPool.acquire { pv ->
                activeWebViews.add(pv)
                pv.registerJsModule()
                pv.setLoadedCallback(object : PopupWebView.LoadedCallback {
                    override fun onLoaded() {
                        activeWebViews.remove(pv)
                        // Example: with a refresh at t=0, a TTL of 60000 and a load at 61000,
                        // 61000 > 60000, so the view returns to the pool and no window is added.
                        if (System.currentTimeMillis() - lastRefreshTime > ttlMillis) {
                            webViewPool.release(pv)
                            popupShowing = false
                            return
                        }
                        cacheWebView(pv, PopupList.POPUP_TYPE_ANNOUNCEMENT, bean)
                        // The announcement window (type 4) is added before the queued activity
                        // windows (type 3), which keep their queue order.
                        addPopupWindow(4, bean.id)
                        popupShowing = false
                        for (id in pendingIds) {
                            addPopupWindow(3, id)
                        }
                        pendingIds.clear()
                    }

                    override fun onLoadFailed() {
                        activeWebViews.remove(pv)
                        webViewPool.release(pv)
                        popupShowing = false
                        // Type 1 windows queued behind the failed page are shown now.
                        for (id in pendingIds) {
                            addPopupWindow(3, id)
                        }
                        pendingIds.clear()
                    }
                })
                pv.loadUrl(bean.pageUrl)
            }
            // Returns after the first showable item, so at most one announcement is preloaded per
            // refresh; items that canShow rejects are skipped.
            return
        }
    }

    // Preloads every showable popup of type 1
    private fun loadPopupsOfType1(list: List<PopupList>) {
        val popupList = list.find { it.popupType == PopupList.POPUP_TYPE_ACTIVITY }
        val popups = popupList?.list
        if (popupList == null || popups == null) {
            return
        }
        for (bean in popups) {
            if (!PopupRecordCache.canShow(bean, popupList.popupType)) continue
            // Acquires a separate view for each showable item.
            webViewPool.acquire { pv ->
                activeWebViews.add(pv)
                pv.registerJsModule()
                pv.setLoadedCallback(object : PopupWebView.LoadedCallback {
                    override fun onLoaded() {
                        activeWebViews.remove(pv)
                        if (System.currentTimeMillis() - lastRefreshTime > ttlMillis) {
                            webViewPool.release(pv)
                            return
                        }
                        cacheWebView(pv, PopupList.POPUP_TYPE_ACTIVITY, bean)
                        // Waits behind a loading announcement; otherwise the window is added at
                        // once.
                        if (popupShowing) {
                            pendingIds.add(bean.id)
                        } else {
                            addPopupWindow(3, bean.id)
                        }
                    }

                    override fun onLoadFailed() {
                        activeWebViews.remove(pv)
                        // A failed activity page only returns its view to the pool, and no window
                        // is added.
                        webViewPool.release(pv)
                    }
                })
                pv.loadUrl(bean.pageUrl)
            }
        }
    }
}
