// Stand-in for the host SDK's timing helper: stamps a start time per (category, key) and reports the
// elapsed time as the app-log event "time_consuming".
package com.bytedance.osdk.inner.host_api.util;

import android.os.SystemClock;

import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TimeCostUtils {
    private static final Map<String, Long> stamps = new ConcurrentHashMap<>();

    private TimeCostUtils() {
    }

    public static void registerStartStamp(String category, String key) {
        stamps.put(category + "/" + key, SystemClock.elapsedRealtime());
    }

    // Nothing is sent when no stamp was registered for the key.
    public static void sendTimeConsuming(String category, String key, boolean success, int code, String msg) {
        Long start = stamps.remove(category + "/" + key);
        if (start == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("category", category);
            params.put("key", key);
            params.put("duration", SystemClock.elapsedRealtime() - start);
            params.put("success", success ? 1 : 0);
            params.put("code", code);
            params.put("msg", msg);
        } catch (JSONException e) {
            return;
        }
        GameStaticStatus.sendLog(false, "time_consuming", params);
    }
}
