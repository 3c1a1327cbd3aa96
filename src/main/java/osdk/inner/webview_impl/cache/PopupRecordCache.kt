/*
 * Remembers which popups were shown and when, so display can be gated by a time window, a show
 * frequency and a user opt-out. There are two in-memory lists: one for the announcement container
 * and one shared by every other container index. Both lists are filled from persisted string lists
 * when the object is first initialized. canShow only reads a list, through shouldShow. recordShown
 * and setFocusNotShowById change a list and then rewrite that whole list to the cache under its
 * key, as strings that loadRecords parses back.
 */
package osdk.inner.webview_impl.cache

import android.text.format.DateUtils

import com.bytedance.osdk.inner.host_api.global.GameStaticStatus
import com.bytedance.osdk.inner.host_api.host.CachedDataUtils
import com.bytedance.osdk.inner.webview_impl.popup.pojo.PopupItem
import com.bytedance.osdk.inner.webview_impl.popup.pojo.PopupList

import osdk.inner.webview_impl.model.PopupRecord

object PopupRecordCache {

    private const val SP_KEY_ANNOUNCEMENT = "key_popup_shown_announcement_list"
    private const val SP_KEY_ACTIVITY = "key_popup_shown_activity_list"
    /**
     * Maximum number of records kept per list. Once it is exceeded, the earliest-added records are
     * dropped first.
     */
    private const val SP_KEY_LIMIT = 10

    val announcementList = arrayListOf<PopupRecord>()
    val activityList = arrayListOf<PopupRecord>()

    /**
     * The lists are filled only here. loadRecords appends rather than replaces, so calling it
     * again would duplicate entries.
     */
    init {
        GameStaticStatus.getAppContext()
        loadRecords(SP_KEY_ANNOUNCEMENT, announcementList)
        loadRecords(SP_KEY_ACTIVITY, activityList)
    }

    fun recordShown(popupItem: PopupItem, containerIdx: Int) {
        if (containerIdx == PopupList.POPUP_TYPE_ANNOUNCEMENT) {
            saveShown(popupItem, SP_KEY_ANNOUNCEMENT, announcementList)
        } else {
            saveShown(popupItem, SP_KEY_ACTIVITY, activityList)
        }
    }

    fun canShow(popupItem: PopupItem, containerIdx: Int): Boolean {
        return if (containerIdx == PopupList.POPUP_TYPE_ANNOUNCEMENT) {
            shouldShow(popupItem, announcementList)
        } else {
            shouldShow(popupItem, activityList)
        }
    }

    /**
     * 设置某个弹窗是否为“不再显示”状态。
     * @param popupId 弹窗ID
     * @param containerIdx 容器索引（0=公告窗，其他=活动窗）
     * @param focusNotShow true=不再显示，false=解除不再显示
     * @return 是否成功更新
     */
    fun setFocusNotShowById(popupId: Long, containerIdx: Int, focusNotShow: Boolean): Boolean {
        return if (containerIdx == PopupList.POPUP_TYPE_ANNOUNCEMENT) {
            updateFocusNotShow(popupId, focusNotShow, SP_KEY_ANNOUNCEMENT, announcementList)
        } else {
            updateFocusNotShow(popupId, focusNotShow, SP_KEY_ACTIVITY, activityList)
        }
    }
    
    /**
     * Each entry must look like "id:shownTime:focusNotShow". Entries with fewer than three parts,
     * or with an unparsable number, are skipped silently, and parts after the third are ignored. A
     * third part other than "true" (ignoring case) reads as false.
     */
    fun loadRecords(key: String, list: MutableList<PopupRecord>) {
        val saved = CachedDataUtils.getList(key, true)
        if (saved == null) {
            return
        }
        saved.forEach {
            try {
                val sub = it.split(":")
                if (sub.size < 3) {
                    return@forEach
                }
                list.add(PopupRecord(sub[0].toLong(), sub[1].toLong(), sub[2].toBoolean()))
            } catch (ignore: Exception) {
            }
        }
    }

    fun shouldShow(popupItem: PopupItem, list: MutableList<PopupRecord>): Boolean {
        // This is in seconds, to match startTime and expireTime. Record shownTime values are in
        // milliseconds, which is what DateUtils.isToday takes.
        val now = System.currentTimeMillis() / 1000
        if (now < popupItem.startTime || now > popupItem.expireTime) {
            return false
        }

        val record = list.firstOrNull { it.id == popupItem.id }
        // An opt-out blocks the popup whatever its showType.
        if (record?.focusNotShow == true) {
            return false
        }

        // showType 2: 每次都显示；0: 只显示一次；其他: 每天显示一次
        if (popupItem.showType == PopupItem.SHOW_TYPE_BOOT) {
            return true
        } else {
            // For a once-only popup, any existing record blocks it. For a daily popup last shown
            // yesterday evening, isToday is false, so it shows today; after recordShown sets
            // shownTime to now, it stays blocked until tomorrow.
            return record == null ||
                    (popupItem.showType != PopupItem.SHOW_TYPE_ONCE &&
                            !DateUtils.isToday(record.shownTime))
        }
    }

    fun saveShown(item: PopupItem, key: String, list: MutableList<PopupRecord>) {
        // 更新内存记录
        val existed = list.find { it.id == item.id }
        // A popup shown again keeps its position in the list, so eviction follows first-insertion
        // order, not the latest showing.
        if (existed != null) {
            existed.shownTime = System.currentTimeMillis()
        } else {
            list.add(PopupRecord(item.id, System.currentTimeMillis()))
            // 维持最多 SP_KEY_LIMIT 条记录
            while (list.size > SP_KEY_LIMIT) {
                // This removes from the front. With 10 records, adding an 11th drops the first one
                // added.
                list.removeAt(0)
            }
        }
        // 写入持久化缓存
        val strList = ArrayList<String>(list.size)
        // The full list is rewritten on every call, so the cache mirrors the in-memory list.
        list.forEach {
            strList.add(it.toString())
        }
        CachedDataUtils.setList(key, strList, true)
    }

    /**
     * Only popups already recorded as shown can be flagged. For an unseen id, this returns false
     * and nothing is written.
     */
    fun updateFocusNotShow(popupId: Long, focusNotShow: Boolean, key: String, list: MutableList<PopupRecord>): Boolean {
        // 更新内存记录
        val existed = list.find { it.id == popupId }
        return if (existed != null) {
            existed.focusNotShow = focusNotShow
            // 写入持久化缓存
            val strList = ArrayList<String>(list.size)
            list.forEach {
                strList.add(it.toString())
            }
            CachedDataUtils.setList(key, strList, true)
            true // 更新成功
        } else {
            // 如果没有找到记录，不创建新记录
            false
        }
    }
}
