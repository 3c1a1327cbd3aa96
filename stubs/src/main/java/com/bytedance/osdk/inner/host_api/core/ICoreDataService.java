// Stand-in for the host SDK's core data service API: app config (app id), host version and package channel.
package com.bytedance.osdk.inner.host_api.core;

import android.util.Pair;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface ICoreDataService extends IService {
    Config getConfig();

    // first: version name, second: version code
    Pair<String, Integer> getHostVersion();

    String getPackageChannel();

    class Config {
        public String appId;

        public Config(String appId) {
            this.appId = appId;
        }
    }
}
