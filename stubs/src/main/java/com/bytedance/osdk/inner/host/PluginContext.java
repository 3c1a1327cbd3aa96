// Stand-in for the host SDK's plugin context: custom params are the settings JSON entry "custom_params"
// as a JSON string, "{}" when absent.
package com.bytedance.osdk.inner.host;

import com.bytedance.osdk.inner.host_api.cloud.SettingsJsonParser;
import com.bytedance.osdk.inner.host_api.core.IPluginContext;
import com.google.gson.JsonElement;

final class PluginContext implements IPluginContext {
    private final NetUtils netUtils = new NetUtils() {
        @Override
        public String getCustomParams() {
            JsonElement params = SettingsJsonParser.parse(JsonElement.class, "custom_params");
            return params != null ? params.toString() : "{}";
        }
    };

    @Override
    public NetUtils getNetUtils() {
        return netUtils;
    }
}
