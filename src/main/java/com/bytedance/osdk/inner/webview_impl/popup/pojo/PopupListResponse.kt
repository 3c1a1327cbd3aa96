/*
 * Maps the response's data array to PopupList groups, extending BaseResponse.
 */
package com.bytedance.osdk.inner.webview_impl.popup.pojo

import androidx.annotation.Keep
import com.bytedance.osdk.inner.host_api.pojo.BaseResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PopupListResponse(
    @SerializedName("data")
    val list: List<PopupList>
) : BaseResponse(), Serializable
