/*
 * Answers bridge queries for contexts of type e, using the web view that its a() returns: a page
 * passes the identification check only when that view's URL is non-empty and
 * DomainUtil.isWhitelisted accepts it. Events are sent through g.b.a on the same view. Any other
 * context, or a null view, gives null or false.
 */
package com.bytedance.osdk.inner.webview_impl.bridge.api.utils

import com.bytedance.osdk.inner.webview_api.BridgePlatformHandler
import com.bytedance.sdk.bridge.js.spec.e
import com.bytedance.sdk.bridge.js.spec.g
import com.bytedance.sdk.bridge.model.d
import org.json.JSONObject
import osdk.inner.webview_impl.domain.DomainUtil

object JSBridgePlatformHandler : BridgePlatformHandler {
    override fun isSafeIdentification(bridgeContext: d?): Boolean {
        // If the context is not an e, or its view or URL is null, this block is skipped and the
        // method returns false.
        getPageIdentification<String>(bridgeContext)?.let {
            return if (it.isEmpty()) {
                false
            } else {
                DomainUtil.isWhitelisted(it)
            }
        }
        return false
    }

    override fun <T> getPageIdentification(bridgeContext: d?): T? {
        return when (bridgeContext) {
            is e -> {
                val webView = bridgeContext.a()
                webView?.url
            }
            else -> null
        } as? T
    }


    override fun sendEvent(
        bridgeContext: d?,
        event: String,
        params: JSONObject
    ): Boolean {
        // Stays false unless the context is an e with a non-null view, in which case it takes the
        // result of g.b.a.
        var success = false
        when (bridgeContext) {
            is e -> {
                bridgeContext.a()?.let { webView ->
                    success = g.b.a(event, params, webView)
                }
            }
        }

        return success
    }

}
