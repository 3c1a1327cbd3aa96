// Stand-in for the host SDK's network helper: the common request params (app, device, install, OS,
// version, language, login) taken from the host services, plus the caller's extra params.
package com.bytedance.osdk.inner.host_api.network;

import android.content.Context;
import android.os.Build;

import com.bytedance.osdk.inner.host_api.applog.IAppLogService;
import com.bytedance.osdk.inner.host_api.core.ICoreDataService;
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;
import com.bytedance.osdk.inner.host_api.util.AppInfoUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class OSDKTTNetUtil {
    private OSDKTTNetUtil() {
    }

    // The same params go with every host URL; url is not looked at.
    public static Map<String, String> genCommonParams(String url, Map<String, String> extra) {
        Map<String, String> params = new LinkedHashMap<>();
        ICoreDataService core = ServiceManager.getService(ICoreDataService.class);
        if (core != null) {
            put(params, "aid", core.getConfig().appId);
            put(params, "sdk_version", core.getHostVersion().first);
            put(params, "channel", core.getPackageChannel());
        }
        IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
        if (appLog != null) {
            put(params, "device_id", appLog.getDid());
            put(params, "install_id", appLog.getIid());
        }
        Context context = GameStaticStatus.appContext;
        if (context != null) {
            put(params, "package", context.getPackageName());
            put(params, "app_version", AppInfoUtil.getAppVersionName(context));
        }
        put(params, "os", "android");
        put(params, "os_version", Build.VERSION.RELEASE);
        put(params, "device_model", Build.MODEL);
        put(params, "language", Locale.getDefault().getLanguage());
        put(params, "open_id", GameStaticStatus.getUserLoginOpenId());
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
