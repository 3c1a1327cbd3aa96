/*
 * Declares a POST request to usdk/popups/get_list whose result comes back as LiveData that wraps
 * an ApiResponse of PopupListResponse.
 */
package com.bytedance.osdk.inner.webview_impl.popup

import androidx.lifecycle.LiveData
import com.bytedance.osdk.inner.host_api.network.ApiResponse
import com.bytedance.osdk.inner.host_api.network.OSDKTTNetUtil
import com.bytedance.osdk.inner.webview_impl.popup.pojo.PopupListResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap

/**
 * showType: 0 once, 1 everyday, 2 boot
 */
interface PopupApi {

    /**
     * The annotation adds no common params by default. Instead, the query map defaults to the
     * params genCommonParams builds for the endpoint URL, and they are marked as already encoded.
     */
    @POST("usdk/popups/get_list")
    fun getPopupList(
        @AddCommonParam addCommonParams: Boolean = false,
        @QueryMap(encode = true) queryMap: Map<String, String> = OSDKTTNetUtil.genCommonParams(
            "https://api.example/usdk/popups/get_list", null
        )
    ): LiveData<ApiResponse<PopupListResponse>>

}
