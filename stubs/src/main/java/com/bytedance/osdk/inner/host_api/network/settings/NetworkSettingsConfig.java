// Stand-in for the host SDK's network settings: the API domain from the settings JSON entry
// "network_settings" ("gsdk_domain"), with a placeholder default.
package com.bytedance.osdk.inner.host_api.network.settings;

import com.bytedance.osdk.inner.host_api.cloud.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;

public final class NetworkSettingsConfig {
    @SerializedName("gsdk_domain")
    private String gsdkDomain = "https://gsdk.example";

    private NetworkSettingsConfig() {
    }

    public static NetworkSettingsConfig getInstance() {
        NetworkSettingsConfig config = SettingsJsonParser.parse(NetworkSettingsConfig.class, "network_settings");
        return config != null ? config : new NetworkSettingsConfig();
    }

    public String getGsdkDomain() {
        return gsdkDomain;
    }
}
