/*
 * Groups the PopupItem entries that share one popups_type, whose values are the constants below.
 */
package com.bytedance.osdk.inner.webview_impl.popup.pojo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PopupList(
    @SerializedName("popups_type")
    val popupType: Int,
    @SerializedName("list")
    val list: List<PopupItem>
) {
    companion object {
        const val POPUP_TYPE_ANNOUNCEMENT = 0
        const val POPUP_TYPE_ACTIVITY = 1
        const val POPUP_TYPE_REMIND = 2
    }
}
