// Stand-in for the host SDK's plugin context API: gives access to the host's network helpers (custom params).
package com.bytedance.osdk.inner.host_api.core;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IPluginContext extends IService {
    NetUtils getNetUtils();

    interface NetUtils {
        // The host's custom request params as a JSON object string.
        String getCustomParams();
    }
}
