// Stand-in for the host SDK's JS bridge module marker.
package com.bytedance.osdk.inner.host_api.webview;

public interface IJsBridgeModule {
}
