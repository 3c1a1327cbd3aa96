/*
 * Declares the gallery bridge method, with public privilege and the whole parameter object, but
 * leaves its body abstract. A subclass supplies the handling under this fixed page-facing name.
 */
package osdk.inner.webview_impl.bridge;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.b;
import com.bytedance.sdk.bridge.model.d;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class GalleryBridge {
    @BridgeMethod(
            value = "gallery",
            sync = "SYNC",
            privilege = "public"
    )
    @NotNull
    public abstract b gallery(@BridgeContext d callback, @BridgeParam("__all_params__") JSONObject params);

}
