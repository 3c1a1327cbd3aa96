/*
 * Singleton that passes new ClipboardBridge and GalleryBridgeImpl instances to f.b.a. Holder
 * creates the instance on first access, and each call to registerBridges passes fresh instances
 * again.
 */
package osdk.inner.webview_impl.params;

import com.bytedance.sdk.bridge.f;

import osdk.inner.webview_impl.bridge.ClipboardBridge;
import osdk.inner.webview_impl.bridge.GalleryBridgeImpl;

public class BridgeRegistry {

    public void registerBridges() {
        f.b.a(new ClipboardBridge());
        f.b.a(new GalleryBridgeImpl());
    }

    public static final BridgeRegistry getInstance() {
        return BridgeRegistry.Holder.instance;
    }

    public static class Holder {
        public static BridgeRegistry instance = new BridgeRegistry();
    }

}
