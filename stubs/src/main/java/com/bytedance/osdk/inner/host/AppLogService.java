// Stand-in for the host SDK's app-log service: device id and install id generated once and kept in
// SharedPreferences "host_applog"; events are written to the log.
package com.bytedance.osdk.inner.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.osdk.inner.host_api.applog.IAppLogService;
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;
import com.bytedance.osdk.inner.host_api.host.ALogger;

import org.json.JSONObject;

import java.security.SecureRandom;

final class AppLogService implements IAppLogService {
    static final String PREFS = "host_applog";

    @Override
    public String getDid() {
        return id("device_id");
    }

    @Override
    public String getIid() {
        return id("install_id");
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        ALogger.i("AppLog", event + " " + params);
    }

    private synchronized String id(String key) {
        SharedPreferences prefs = GameStaticStatus.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
