/*
 * Handles the JS bridge call that sets the page title: it checks the caller's identification,
 * passes the title to the page-top callback held by the base page bridge, and answers through the
 * bridge callback with a success, no-privilege or error result.
 */
package com.bytedance.osdk.inner.webview_impl.bridge.api.pagetop;

import com.bytedance.osdk.inner.host_api.webview.IJsBridgeModule;
import com.bytedance.osdk.inner.webview_impl.bridge.api.utils.JSBridgePlatformHandler;
import com.bytedance.sdk.bridge.model.BridgeCallback;
import com.bytedance.sdk.bridge.model.BridgeResponses;

import org.json.JSONObject;

import osdk.inner.webview_impl.page.BasePageBridge;

public abstract class PageTopBridgeModuleImpl extends BasePageBridge implements IJsBridgeModule {

    /**
     * 设置webview标题
     */
    @Override
    public void setTitle(BridgeCallback callback, String title) {
        if (callback == null) {
            return;
        }
        // A caller that fails the identification check gets a no-privilege result, and the title
        // is left unchanged.
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            callback.onResult(BridgeResponses.Companion.createNoPrivilegeResult());
            return;
        }

        if (super.mBridgePageTopCallback != null) {
            super.mBridgePageTopCallback.setTitle(title);

            JSONObject msg = new JSONObject();
            callback.onResult(BridgeResponses.Companion.createSuccessResult(msg, "success"));
        } else {
            callback.onResult(BridgeResponses.Companion.createErrorResult("BrowserJsCallback is null", new JSONObject()));
        }
    }
}
