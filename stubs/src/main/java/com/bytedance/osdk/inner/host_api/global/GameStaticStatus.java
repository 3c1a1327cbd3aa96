// Stand-in for the host SDK's global state: app context and login fields set by the host,
// and sendLog forwarding events to the app-log service.
package com.bytedance.osdk.inner.host_api.global;

import android.content.Context;

import com.bytedance.osdk.inner.host_api.applog.IAppLogService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;

public final class GameStaticStatus {
    public static final GameStaticStatus INSTANCE = new GameStaticStatus();

    public static volatile Context appContext;
    private static volatile String userLoginOpenId;
    private static volatile String userLoginAccessToken;
    private static volatile String customGameUserId;

    private GameStaticStatus() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getUserLoginOpenId() {
        return userLoginOpenId;
    }

    public static void setUserLoginOpenId(String openId) {
        userLoginOpenId = openId;
    }

    public static String getUserLoginAccessToken() {
        return userLoginAccessToken;
    }

    public static void setUserLoginAccessToken(String accessToken) {
        userLoginAccessToken = accessToken;
    }

    public static String getCustomGameUserId() {
        return customGameUserId;
    }

    public static void setCustomGameUserId(String userId) {
        customGameUserId = userId;
    }

    // This host does not run in union mode.
    public static int getUnionMode() {
        return 0;
    }

    // The flag (send at once or batched) makes no difference here: events go straight to the app-log service.
    public static void sendLog(boolean immediately, String event, JSONObject params) {
        IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
        if (appLog != null) {
            appLog.onEventV3(event, params);
        }
    }
}
