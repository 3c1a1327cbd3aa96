// Stand-in for the host SDK's access-token settings: whether bridge URLs get the access token, from the
// settings JSON entry "access_token_config" ("bridge_common_params", default false).
package com.bytedance.osdk.inner.login_api.settings;

import com.bytedance.osdk.inner.host_api.cloud.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;

public final class AccessTokenConfig {
    @SerializedName("bridge_common_params")
    public boolean bridgeCommonParams;

    private AccessTokenConfig() {
    }

    public static AccessTokenConfig getInstance() {
        AccessTokenConfig config = SettingsJsonParser.parse(AccessTokenConfig.class, "access_token_config");
        return config != null ? config : new AccessTokenConfig();
    }
}
