// Stand-in for the host SDK's cloud config: stand-alone flag, game type and business label from the
// settings JSON entry "cloud_config".
package com.bytedance.osdk.inner.host_api.cloud;

import com.google.gson.annotations.SerializedName;

public final class CloudManager {
    private static final CloudManager INSTANCE = new CloudManager();

    private CloudManager() {
    }

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public boolean isStandAlone() {
        return config().standAlone;
    }

    public String getGameType() {
        return config().gameType;
    }

    public String getBusinessLabel() {
        return config().businessLabel;
    }

    private static Config config() {
        Config config = SettingsJsonParser.parse(Config.class, "cloud_config");
        return config != null ? config : new Config();
    }

    private static final class Config {
        @SerializedName("stand_alone")
        boolean standAlone;
        @SerializedName("game_type")
        String gameType;
        @SerializedName("business_label")
        String businessLabel;
    }
}
