/*
 * Holds one popup entry that Gson parses from the JSON keys in SerializedName. Being Serializable
 * lets it travel in Intents or Bundles. The companion holds the showType codes and a sub-type
 * code.
 */
package com.bytedance.osdk.inner.webview_impl.popup.pojo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PopupItem(
    @SerializedName("popups_id")
    val id: Long,
    @SerializedName("priority")
    val priority: Int,
    @SerializedName("popups_type")
    val popupType: Int,
    @SerializedName("show_type")
    val showType: Int,
    @SerializedName("page_url")
    val pageUrl: String,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("expire_time")
    val expireTime: Long,
) : Serializable {
    companion object {
        const val SHOW_TYPE_ONCE = 0
        const val SHOW_TYPE_EVERYDAY = 1
        const val SHOW_TYPE_BOOT = 2

        /**
         * Not compared against any field of this class.
         */
        const val SUB_TYPE_PUSH_GUIDE = 10001
    }
}
