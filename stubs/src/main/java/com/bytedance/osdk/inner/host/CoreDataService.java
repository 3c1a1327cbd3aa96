// Stand-in for the host SDK's core data service: app id and host version given at start, package channel
// from the app's meta-data "channel" ("" when absent).
package com.bytedance.osdk.inner.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.bytedance.osdk.inner.host_api.core.ICoreDataService;
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;

final class CoreDataService implements ICoreDataService {
    private final Config config;
    private final Pair<String, Integer> hostVersion;

    CoreDataService(String appId, String versionName, int versionCode) {
        config = new Config(appId);
        hostVersion = new Pair<>(versionName, versionCode);
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public Pair<String, Integer> getHostVersion() {
        return hostVersion;
    }

    @Override
    public String getPackageChannel() {
        Context context = GameStaticStatus.appContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData != null ? info.metaData.get("channel") : null;
            return channel != null ? channel.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
