/*
 * Serves a web page's JS bridge calls for app and device data, event logging, toasts and keyboard
 * changes. getAppInfo and getUnionCommonParams build their payloads through putCommonParams and
 * buildAppInfo, which read from ServiceManager services, GameStaticStatus and Locale/Build. Most
 * methods first run JSBridgePlatformHandler.isSafeIdentification and refuse the call when it
 * fails; trackHeader and sendLogV3 skip that check. showToast keeps its throttle in the
 * per-instance lastToastTime field, and keyboardChangeListener keeps answering through its
 * callback after it returns.
 */
package osdk.inner.webview_impl.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.osdk.inner.host_api.applog.IAppLogService;
import com.bytedance.osdk.inner.host_api.cloud.CloudManager;
import com.bytedance.osdk.inner.host_api.core.ICoreDataService;
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;
import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.host_api.util.AppInfoUtil;
import com.bytedance.osdk.inner.host_api.util.CustomToast;
import com.bytedance.osdk.inner.host_api.util.HashUtil;
import com.bytedance.osdk.inner.webview_impl.bridge.api.utils.JSBridgePlatformHandler;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.b;
import com.bytedance.sdk.bridge.model.d;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import osdk.inner.webview_impl.cutout.ConcaveScreenUtils;
import osdk.inner.webview_impl.cutout.KeyboardHeightWatcher;
import osdk.inner.webview_impl.util.BridgeResultFactory;

/**
 * The value in each BridgeMethod annotation is the name a page calls. SYNC methods hand back their
 * result as the return value, while the ASYNC keyboard method replies only through callback.a.
 */
public class AppInfoBridge {

    @BridgeMethod(
            value = "getAppInfo",
            sync = "SYNC",
            privilege = "public"
    )
    @NotNull
    public b getAppInfo(@BridgeContext d callback) {
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            return BridgeResultFactory.createError("noPrivilege");
        }
        JSONObject result = new JSONObject();

        try {
            boolean safe = JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback);

            // callback.d() is the page's Activity. When it is null, putCommonParams leaves out the
            // channel and the environment headers.
            putCommonParams(callback, result, safe, callback.d());
            return BridgeResultFactory.successResultWith(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from putCommonParams becomes this one generic failure. That includes a
            // JSONException, or a null service returned by ServiceManager.
            return BridgeResultFactory.createFailure("get app info error");
        }
    }

    @BridgeMethod(
            value = "sendLogV3",
            sync = "SYNC"
    )
    public b sendLogV3(@BridgeContext d callback, @BridgeParam("__all_params__") JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            // code is 1 when sendEvent handed the event on, and 0 otherwise, for example with no
            // Activity or an empty params string.
            if (this.sendEvent(callback.d(), params)) {
                result.put("code", 1);
            } else {
                result.put("code", 0);
            }
        } catch (Exception e) {
            // Only a JSONException from result.put can reach here, because sendEvent catches its
            // own errors.
            return b.b.a("error", result);
        }

        return b.b.a(result, "success");
    }

    @BridgeMethod(
            value = "trackHeader",
            sync = "SYNC"
    )
    public b trackHeader() {
        // Every call returns {"data": ""}, and no state is read.
        String commonHeader = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", commonHeader);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResultFactory.successResultWith(jsonObject);
    }

    @BridgeMethod(
            value = "getUnionCommonParams",
            sync = "SYNC"
    )
    public b getCommonHeader(@BridgeContext d callback) {
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            return BridgeResultFactory.createError("noPrivilege");
        }
        // buildAppInfo returns a serialised string, so "data" holds JSON text and not a nested
        // object.
        String commonHeader = buildAppInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", commonHeader);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResultFactory.successResultWith(jsonObject);
    }

    @BridgeMethod(
            value = "showToast",
            sync = "SYNC"
    )
    public b showToast(@BridgeContext d callback,
                                     @BridgeParam("text") String text,
                                     @BridgeParam("type") String type) {
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            return BridgeResultFactory.createError("noPrivilege");
        }
        // Calls that come within 200 ms of the last accepted call are refused, and they leave
        // lastToastTime as it was. With accepted calls at t=0, then t=150 and t=250: the call at
        // 150 fails, and the one at 250 passes because 250-0 ≥ 200.
        if (System.currentTimeMillis() - lastToastTime < 200) {
            return BridgeResultFactory.createFailure("you can not show toast frequently");
        }
        // The timestamp is updated before the text check, so a call with empty text still opens a
        // new 200 ms window.
        lastToastTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(text)) {
            CustomToast.showToast(GameStaticStatus.INSTANCE.getAppContext(), text, type);
            return BridgeResultFactory.successResult();
        }
        return BridgeResultFactory.createFailure("the text is null");
    }

    @BridgeMethod(
            value = "keyboardChangeListener",
            sync = "ASYNC"
    )
    public void keyboardChangeListener(@BridgeContext final d callback) {
        // Because the method is ASYNC, a refusal also has to go through the callback, since there
        // is no return value.
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            callback.a(b.b.d());
            return;
        }
        if (callback.d() == null) {
            callback.a(b.b.a("Activity is null", new JSONObject()));
            return;
        }
        // The watcher is not kept in a field. Each call adds another watcher, and every show or
        // hide event it reports sends one more result through the same callback.
        new KeyboardHeightWatcher(callback.d(), new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                ALogger.d(getTag(), "Show, keyboardHeight = [" + keyboardHeight + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isShow", true);
                    jsonObject.put("keyboardHeight", keyboardHeight);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                callback.a(b.b.a(jsonObject, "success"));
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                ALogger.d(getTag(), "Hide, keyboardHeight = [" + keyboardHeight + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isShow", false);
                    jsonObject.put("keyboardHeight", keyboardHeight);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                callback.a(b.b.a(jsonObject, "success"));
            }
        });
    }

    /**
     * Fills params in place. Failures in the first block are swallowed and only leave those keys
     * out. Everything after it can throw to the caller, including a JSONException or a null
     * service.
     */
    public void putCommonParams(d callback, JSONObject params, boolean safe, Context context) throws JSONException {
        try {
            String osVersion = Build.VERSION.RELEASE;
            // The OS version is cut to 10 characters, so "13.0.0-beta-2" becomes "13.0.0-bet".
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            params.put("os_version", osVersion);
            // Gives language-country, such as "en-US". When the locale has no country, the value
            // is "en-".
            params.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            params.put("app_region", Locale.getDefault().getCountry());
            params.put("device_type", Build.MODEL);
            if(callback != null && callback.d() != null){
                String channel = com.bytedance.reader_apk.d.a(callback.d());
                // An empty channel result falls back to "bsdk".
                if(TextUtils.isEmpty(channel)){
                    channel = "bsdk";
                }
                params.put("channel", channel);
            }
        } catch (Exception ignored) {

        }

        ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
        IAppLogService appLogService = ServiceManager.getService(IAppLogService.class);
        Context appContext = GameStaticStatus.INSTANCE.getAppContext();
        // install_id and iid carry the same value, and so do open_id and openudid. req_id is the
        // current time in milliseconds, so it differs on each call.
        params.put("platform", "0");
        params.put("install_id", appLogService.getIid());
        params.put("req_id", String.valueOf(System.currentTimeMillis()));
        params.put("open_id", GameStaticStatus.INSTANCE.getUserLoginOpenId());
        params.put("openudid", GameStaticStatus.INSTANCE.getUserLoginOpenId());
        params.put("version_name", AppInfoUtil.getAppVersionName(appContext));
        params.put("language", Locale.getDefault().getLanguage());
        params.put("device_id", appLogService.getDid());
        params.put("iid", appLogService.getIid());
        params.put("device_platform", "android");
        params.put("access_token", GameStaticStatus.INSTANCE.getUserLoginAccessToken());
        params.put("gsdk_version", coreDataService.getHostVersion().first);
        params.put("channel_op", "bsdk");
        // aid is left out when no config is loaded.
        if (coreDataService.getConfig() != null) {
            params.put("aid", coreDataService.getConfig().appId);
        }
        // The custom game user id is sent only as its 64-bit hash, written in decimal.
        params.put("userid_b",
                String.valueOf(HashUtil.longHashCode(GameStaticStatus.INSTANCE.getCustomGameUserId())));
        params.put("user_type", "game_account");
        // The cutout height in dp is truncated to an int, so 24.7 becomes 24.
        params.put("status_bar_height",
                (int)ConcaveScreenUtils.getCutoutHeightDp(context));
        params.put("is_concave_screen", ConcaveScreenUtils.detectNotch(context));
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
            boolean ppeFlagOpen = sp.getBoolean("ppe_flag_open", false);
            boolean boeFlagOpen = sp.getBoolean("boe_flag_open", false);
            // The ppe flag is checked after the boe flag. When both are on, ppe overwrites
            // x_tt_env with "ppe_usdk" and also adds x_use_ppe=1. boe alone uses the stored
            // boe_header, or "prod" when none is stored.
            if(boeFlagOpen){
                params.put("x_tt_env", sp.getString("boe_header", "prod"));
            }

            if (ppeFlagOpen) {
                params.put("x_tt_env", "ppe_usdk");
                params.put("x_use_ppe", "1");
            }
        }
    }

    /**
     * The tag used for the keyboard listener logs.
     */
    public static final String logTag = "b";

    public static String getTag() {
        return logTag;
    }

    /**
     * Time in milliseconds of the last accepted toast. It starts at 0, so the first call always
     * passes. It belongs to each instance, so every bridge object throttles on its own.
     */
    public long lastToastTime = 0;

    /**
     * Builds the string step by step. If a step throws, the object built so far is returned. For
     * example, a null app context throws at pkg_name, which leaves only usdk_version.
     */
    public final String buildAppInfo() {
        Context context = GameStaticStatus.INSTANCE.getAppContext();
        ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("usdk_version", coreDataService.getHostVersion().first);
            jsonObject.put("pkg_name", context.getPackageName());
            jsonObject.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            jsonObject.put("game_type", CloudManager.getInstance().getGameType());
            jsonObject.put("device_model", Build.MODEL);
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            jsonObject.put("os_version", osVersion);
            jsonObject.put("business_label", CloudManager.getInstance().getBusinessLabel());
            jsonObject.put("app_id", coreDataService.getConfig().appId);
            jsonObject.put("platform_app_id", "<PLATFORM_APP_ID>");
            jsonObject.put("passport_uid", String.valueOf(HashUtil.longHashCode(GameStaticStatus.INSTANCE.getCustomGameUserId())));
            jsonObject.put("sdk_open_id", GameStaticStatus.INSTANCE.getUserLoginOpenId());
            jsonObject.put("union_mode", GameStaticStatus.INSTANCE.getUnionMode());
            // is_osdk is always true.
            jsonObject.put("is_osdk",true);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The "params" value is read as a string and parsed as JSON. Events whose name starts with
     * "osdk" go to GameStaticStatus.sendLog, and all others, including an empty name, go to
     * IAppLogService.onEventV3. Example: {"event":"osdk_open","params":"{\"a\":1}"} goes to
     * sendLog and returns true.
     */
    public final boolean sendEvent(Context activity, JSONObject params) {
        if (activity == null) {
            return false;
        }
        String event = params.optString("event");
        String value = params.optString("params");
        // When params is empty, nothing is logged even if an event name is given.
        if (!TextUtils.isEmpty(value)) {
            try {
                if (!TextUtils.isEmpty(event)) {
                    if (event.startsWith("osdk")) {
                        JSONObject eventParams = new JSONObject(value);
                        GameStaticStatus.INSTANCE.sendLog(false, event,eventParams);
                        return true;
                    }
                }
                JSONObject eventParams = new JSONObject(value);
                ServiceManager.getService(IAppLogService.class).onEventV3(event, eventParams);
                return true;
            } catch (Exception e) {
                // A parse failure falls through to return false.
                e.printStackTrace();
            }
        }
        return false;
    }
}
