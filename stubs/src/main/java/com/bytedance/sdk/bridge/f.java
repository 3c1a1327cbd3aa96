// Stand-in for the JS bridge library: entry point to register modules for every page and to
// apply the bridge configuration.
package com.bytedance.sdk.bridge;

import com.bytedance.sdk.bridge.js.JsBridgeManager;

public class f {
    public static final f b = new f();

    /** Registers a module for every page (same registry as JsBridgeManager.registerJsGlobalBridge). */
    public void a(Object module) {
        JsBridgeManager.registerJsGlobalBridge(module);
    }

    public void b(com.bytedance.sdk.bridge.b config) {
        JsBridgeManager.setConfig(config.debug, config.urlCalls);
    }
}
