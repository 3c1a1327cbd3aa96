/*
 * Registers a new AppInfoBridge as a global JS bridge with the shared JsBridgeManager; a holder
 * class provides the single lazily created instance of this registry.
 */
package osdk.inner.webview_impl.jsbridge;

import com.bytedance.sdk.bridge.js.JsBridgeManager;

import osdk.inner.webview_impl.bridge.AppInfoBridge;

public final class JsBridgeRegistry {
    public void registerBridges() {
        JsBridgeManager bridgeManager = JsBridgeManager.INSTANCE;

        bridgeManager.registerJsGlobalBridge(new AppInfoBridge());
    }

    public static class SingletonHolder {
        public static JsBridgeRegistry INSTANCE = new JsBridgeRegistry();
    }

    public static JsBridgeRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
