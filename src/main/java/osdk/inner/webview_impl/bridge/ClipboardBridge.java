/*
 * Handles the setClipboardData bridge call. After the privilege check it passes the page's
 * Activity and the content to the utility call. It then reports code 1, or code 0 when there is no
 * Activity, the content is empty, or the call throws a RuntimeException.
 */
package osdk.inner.webview_impl.bridge;

import android.app.Activity;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.osdk.inner.webview_impl.bridge.api.utils.JSBridgePlatformHandler;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.b;
import com.bytedance.sdk.bridge.model.d;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import osdk.inner.webview_impl.util.BridgeResultFactory;

public class ClipboardBridge {

    @BridgeMethod(
            value = "setClipboardData",
            sync = "SYNC"
    )
    @NotNull
    public b setClipboardDataBridge(@BridgeContext d callback,
                                                  @BridgeParam("content") String content,
                                                  @BridgeParam("__all_params__") JSONObject params) {
        if(!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)){
            return BridgeResultFactory.createError("noPrivilege");
        }
        JSONObject data = new JSONObject();
        // code stays 0 unless the utility call returns normally.
        int code = 0;
        try {
            Activity activity = callback.d();
            if (activity != null && !StringUtils.isEmpty(content)){
                com.bytedance.common.utility.android.b.a(activity, "", content);
                code = 1;
            }
        } catch (RuntimeException e) {
            code = 0;
        }
        try {
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The status is always "success", so the page must read "code" to learn the outcome.
        return b.b.a(data,"success");
    }
}
