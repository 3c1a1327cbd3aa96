/*
 * Exposes two synchronous bridge methods to web pages. One writes a popup's not-show flag into
 * PopupRecordCache, and the other passes a boolean load result to an optional ResultCallback. Both
 * first check the bridge context with JSBridgePlatformHandler.isSafeIdentification, and if that
 * check fails they return b.b.c() without reading params.
 */
package osdk.inner.webview_impl.cache

import com.bytedance.osdk.inner.webview_impl.bridge.api.utils.JSBridgePlatformHandler
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.b
import com.bytedance.sdk.bridge.model.d
import org.json.JSONObject

class PopupBridge(private val listener: ResultCallback? = null) {

    fun interface ResultCallback {
        fun onResult(result: Boolean)
    }

    @BridgeMethod(value = "setPopupNotShownAgain", privilege = "public", sync = "SYNC")
    fun setPopupNotShownAgain(@BridgeContext bridgeCallback: d?, @BridgeParam("__all_params__") params: JSONObject?): b {
        if (!JSBridgePlatformHandler.isSafeIdentification(bridgeCallback)) {
            return b.b.c()
        }
        // Null params skip the cache write and count as failure. Missing keys read as 0, 0 and
        // false, so a call without popups_id looks up id 0.
        val setFocusNotShowSuccess = params?.let {
            val popupId = it.optLong("popups_id")
            val popupType = it.optInt("popups_type")
            val notShow = it.optBoolean("not_show")
            PopupRecordCache.setFocusNotShowById(popupId, popupType, notShow)
        } ?: false
        // The "popup item not found" reply covers both null params and a false return from
        // setFocusNotShowById.
        return if (setFocusNotShowSuccess) {
            b.b.a(JSONObject(), "success")
        } else {
            b.b.a("popup item not found", JSONObject())
        }
    }

    @BridgeMethod(value = "notifyLoadStatus", privilege = "public", sync = "SYNC")
    fun notifyLoadStatus(@BridgeContext bridgeCallback: d?, @BridgeParam("__all_params__") params: JSONObject?): b {
        if (!JSBridgePlatformHandler.isSafeIdentification(bridgeCallback)) {
            return b.b.c()
        }
        listener?.let {
            // Null params or a missing "result" key report false to the listener.
            val result = params?.optBoolean("result", false) ?: false
            it.onResult(result)
        }
        // The reply is the same whether or not a listener was supplied.
        return b.b.a(JSONObject(), "success")
    }

}
