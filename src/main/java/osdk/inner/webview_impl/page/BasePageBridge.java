/*
 * Base for page bridges. It holds a page-top callback, set through setBridgePageTopCallback, for
 * subclasses to use, and declares setTitle as a bridge method that takes the "title" parameter and
 * is left to subclasses.
 */
package osdk.inner.webview_impl.page;

import com.bytedance.osdk.inner.webview_api.bridge.IBridgePageTopCallback;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeCallback;

public abstract class BasePageBridge {

    public IBridgePageTopCallback mBridgePageTopCallback;

    public void setBridgePageTopCallback(IBridgePageTopCallback bridgePageTopCallback) {
        mBridgePageTopCallback = bridgePageTopCallback;
    }

    @BridgeMethod("setTitle")
    public abstract void setTitle(@BridgeContext BridgeCallback callback, @BridgeParam("title") String title);
}
