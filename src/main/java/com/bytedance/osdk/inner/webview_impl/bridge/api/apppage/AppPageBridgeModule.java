/*
 * Serves page-control requests from web content through the JS bridge. Each @BridgeMethod first
 * asks JSBridgePlatformHandler to accept the callback, then hands the request to a private helper.
 * The helper resolves the Activity and the weakly held IPageController and calls the matching
 * controller method. Because the controller can be collected at any time, every helper re-reads
 * the reference on each call. Void helpers give no outcome, so their bridge methods reply success
 * with {"code":1} once the caller is accepted. close, openByNew, goTabHomePage and goUpPage
 * instead map a boolean helper result to success or failure.
 */
package com.bytedance.osdk.inner.webview_impl.bridge.api.apppage;

import android.app.Activity;
import android.content.Context;

import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.host_api.webview.IJsBridgeModule;
import com.bytedance.osdk.inner.webview_api.bridge.IPageController;
import com.bytedance.osdk.inner.webview_impl.bridge.api.utils.JSBridgePlatformHandler;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResponses;
import com.bytedance.sdk.bridge.model.BridgeCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPageBridgeModule implements IJsBridgeModule {

    private static final String TAG = "AppPageBridgeModule";

    /**
     * Passed to every PatchProxy.proxy call; being static, it is shared by all instances of this
     * module.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Held weakly so this module does not keep the page controller alive; get() returns null once
     * it is collected, and the helpers then skip the controller call.
     */
    private WeakReference<IPageController> mPageControllerRef;

    /**
     * The controller is stored without a null check; a null value behaves like a collected
     * controller in the helpers that test for it.
     */
    public AppPageBridgeModule(IPageController controller) {
        mPageControllerRef = new WeakReference<>(controller);
    }

    /**
     * Like the void helpers below, this does nothing when the context is not an Activity, the
     * Activity is finishing or the controller is gone. The bridge caller is not told about the skip.
     */
    private void setOrientation(Context context, JSONObject jsonObject) {
        // A non-null PatchProxy result means the body is replaced, so the helper returns without
        // touching the page; every method below starts with the same check.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, "e0f339357c9d25fa0104cac55f144bf1");
        if (patchProxyResult != null) {
            return;
        }
        // Only an Activity context is used; a null or non-Activity Context ends the call at the
        // next check.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) return;

        IPageController controller = mPageControllerRef.get();

        // A finishing Activity takes the empty branch, so no request reaches a page that is
        // closing.
        if (activity.isFinishing()) {
        } else if (controller != null) {
            // A missing "orientation" key sends the empty-string default to the controller, which
            // decides how to treat it.
            controller.setOrientation(jsonObject.optString("orientation", ""));
        }
    }

    private void openOutBrowser(Context context, JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, "3875fd038ef2a970d438992f3b529a2a");
        if (patchProxyResult != null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) return;

        IPageController controller = mPageControllerRef.get();

        if (activity.isFinishing()) {
        } else if (controller != null) {
            // optString without a default yields an empty string for a missing "url", so the
            // controller can receive an empty URL.
            controller.openUrlByOutBrowser(jsonObject.optString("url"));
        }
    }

    private void enableTitleBar(Context context, JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, "930ba92d043b4509f825e5052720dd6d");
        if (patchProxyResult != null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) return;

        IPageController controller = mPageControllerRef.get();

        if (activity.isFinishing()) {
        } else if (controller != null) {
            // optBoolean defaults to true: a request of {} enables the title bar, and only an
            // "enable" of false turns it off.
            controller.enableTitleBar(jsonObject.optBoolean("enable", true));
        }
    }

    private void enableNavBar(Context context, JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, "23c23d697b50b8db146122fdb1724a2a");
        if (patchProxyResult != null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) return;

        IPageController controller = mPageControllerRef.get();

        if (activity.isFinishing()) {
        } else if (controller != null) {
            // Same rule as the title bar: a missing "enable" shows the navigation bar.
            controller.enableNavBar(jsonObject.optBoolean("enable", true));
        }
    }

    /**
     * Returns false for a null or finishing Activity, which close reports as a failure. With a
     * live controller, the result of doClose() is returned. With the controller gone, the Activity
     * is finished directly and true is returned.
     */
    private boolean closePage(Activity activity) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, "aea60409c3d856d82654b598eed8ca97");
        if (patchProxyResult != null) {
            return (boolean) patchProxyResult.result;
        }
        if (activity == null) return false;

        IPageController controller = mPageControllerRef.get();
        if (activity.isFinishing()) {
        } else {
            if (controller != null) {
                return controller.doClose();
            }
            // Without a controller the Activity itself is finished, so a close request still
            // closes the page.
            activity.finish();
            return true;
        }
        return false;
    }

    private void open(JSONObject jsonObject, Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObject, context}, this, changeQuickRedirect, false, "a047403f483ecc8bd64e0dad3ba50f4f");
        if (patchProxyResult != null) {
            return;
        }
        // Every exception raised inside this block is caught and discarded, so the open bridge
        // method replies success whatever happens here.
        try {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }

            if (activity == null) return;

            IPageController controller = mPageControllerRef.get();

            if (activity.isFinishing()) {
            } else {
                // A missing "url" or "title" reaches openUrl as an empty string from optString.
                controller.openUrl(jsonObject.optString("url"), jsonObject.optString("title"));
            }
        } catch (Exception e) {
        }
    }

    private void showNavBar(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8ffdafefc9543f14720d680aec3135b4");
        if (patchProxyResult != null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) return;

        IPageController controller = mPageControllerRef.get();

        if (activity.isFinishing()) {
        } else if (controller != null) {
            // No parameters are read; the request only needs a live Activity and controller.
            controller.showNavBar();
        }
    }

    private void hideNavBar(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "e67bbdb83f0a6d412823f429b833c455");
        if (patchProxyResult != null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) return;

        IPageController controller = mPageControllerRef.get();

        if (activity.isFinishing()) {
        } else if (controller != null) {
            controller.hideNavBar();
        }
    }

    private void showEditor(Context context, JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, "c2ac46c3cb1a3e225ad8fc37b5e4d856");
        if (patchProxyResult != null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) return;

        IPageController controller = mPageControllerRef.get();

        if (activity.isFinishing()) {
        } else if (controller != null) {
            // Only "url" is read from the request; a missing key passes an empty string.
            controller.showWebEditor(jsonObject.optString("url"));
        }
    }

    /**
     * 使用内置 WebView 打开页面
     */
    private boolean openByNewWebView(String url, String title, String pageName, String enterFrom, Context context) {
        // Unlike the void helpers, this one logs a null or finishing Activity and returns false, as
        // it does for a gone controller. The bridge method turns that false into fail().
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url, title, pageName, enterFrom, context}, this, changeQuickRedirect, false, "362b92975aa0515dd3c9b2b0c8c77934");
        if (patchProxyResult != null) {
            return (boolean) patchProxyResult.result;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) {
            ALogger.e(TAG, "the activity is null");
            return false;
        }

        IPageController controller = mPageControllerRef.get();

        if (activity.isFinishing()) {
            ALogger.e(TAG, "the activity is finished");
        } else if (controller != null) {
            // The controller's boolean is returned unchanged, and the bridge method maps it to
            // success() or fail().
            return controller.openByNewWebView(url, title, pageName, enterFrom);
        }
        return false;
    }


    /**
     * 打开首页的tab
     */
    private boolean goTabHomePage(String url, String title, String pageName, String enterFrom, Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url, title, pageName, enterFrom, context}, this, changeQuickRedirect, false, "ce8d53ac5c5ee65fd6a6770ecf94b7c1");
        if (patchProxyResult != null) {
            return (boolean) patchProxyResult.result;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) {
            ALogger.e(TAG, "the activity is null");
            return false;
        }

        // Follows openByNewWebView step for step, logging and returning false for a null or
        // finishing Activity; only the controller call differs.
        IPageController controller = mPageControllerRef.get();
        if (activity.isFinishing()) {
            ALogger.e(TAG, "the activity is finished");
        } else if (controller != null) {
            return controller.goTabHomePage(url, title, pageName, enterFrom);
        }
        return false;
    }

    /**
     * 回退到上个页面
     */
    private boolean goUpPage(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "1137e20c03010b584b31355d9bbf38a5");
        if (patchProxyResult != null) {
            return (boolean) patchProxyResult.result;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) {
            ALogger.e(TAG, "the activity is null");
            return false;
        }

        // With a null or finishing Activity or a gone controller, the result is false, which
        // becomes fail() at the bridge.
        IPageController controller = mPageControllerRef.get();
        if (activity.isFinishing()) {
            ALogger.e(TAG, "the activity is finished");
        } else if (controller != null) {
            return controller.goUpPage();
        }
        return false;
    }

    @BridgeMethod(value = "close", sync = "SYNC", privilege = "public")
    public @NotNull
    BridgeResponses close(@BridgeContext BridgeCallback callback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "8a2270be91bcfbaf5774be28a6340ee6");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        // The page is touched only when the handler accepts the callback; otherwise unsafe() is
        // returned and nothing is closed.
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            if (closePage(callback.getContext())) {
                return BridgeResponses.Companion.success(new JSONObject(), "success");
            } else {
                // This "context is null" message covers every false from closePage, including a
                // finishing Activity or a false doClose().
                return BridgeResponses.Companion.failure("context is null", new JSONObject());
            }
        }
        return BridgeResponses.Companion.unsafe();
    }

    @BridgeMethod(value = "open", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses open(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "4cf5c64e452a33c3421493baac1118ea");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        // The helper's outcome is not reported: success with {"code":1} comes back whether or not
        // a URL was opened.
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            open(jsonObject, callback.getContext());

            JSONObject resultObj = new JSONObject();
            // put with a literal key and an int value does not throw here, but the catch keeps the
            // checked JSONException local; success is returned either way.
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    /**
     * The bridge name view.setNavBarVisible maps to showNavBar, and view.setNavBarInvisible below
     * maps to hideNavBar.
     */
    @BridgeMethod(value = "view.setNavBarVisible", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses showNavBar(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "0b4701ae31fe19fa92cdba86aa787391");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            // jsonObject is received but not read; only the context is passed on.
            showNavBar(callback.getContext());

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    @BridgeMethod(value = "view.setNavBarInvisible", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses hideNavBar(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "7edd3be721f408687f57199e4bc33459");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            hideNavBar(callback.getContext());

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    @BridgeMethod(value = "view.showEditor", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses showEditor(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "80f70749db4dea51545ea457a23e949d");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            // The whole request object goes to the helper, which reads only "url" from it.
            showEditor(callback.getContext(), jsonObject);

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    @BridgeMethod(value = "view.enableTitleBar", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses enableTitleBar(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "99e0b75f97d22e68b00c0b12ba4f6180");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            // The whole request goes to the helper, which reads "enable" with a default of true.
            enableTitleBar(callback.getContext(), jsonObject);

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    @BridgeMethod(value = "view.enableNavBar", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses enableNavBar(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "63f442ff44e3f459fdea777fdef9b75b");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            enableNavBar(callback.getContext(), jsonObject);

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    @BridgeMethod(value = "view.setOrientation", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses setOrientation(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "2b1cdebb43743b23c14bb2393be9af1f");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            // Success is returned even when the Activity is finishing or the controller is gone,
            // because the void helper reports nothing back.
            setOrientation(callback.getContext(), jsonObject);

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    /**
     * The bridge name view.openByOutBrowser maps to the openOutBrowser helper, which reads "url"
     * from the request.
     */
    @BridgeMethod(value = "view.openByOutBrowser", sync = "SYNC", privilege = "protected")
    public @NotNull
    BridgeResponses openUrlByOutBrowser(@BridgeContext BridgeCallback callback, @BridgeParam(value = "__all_params__") JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, jsonObject}, this, changeQuickRedirect, false, "754846fd1f43886969ca17065ad7fe38");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            openOutBrowser(callback.getContext(), jsonObject);

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return BridgeResponses.Companion.success(resultObj, "success");

        }
        return BridgeResponses.Companion.unsafe();
    }

    /**
     * Like close, goTabHomePage and goUpPage, this method has public privilege, while open and the
     * view.* methods are protected. Each argument comes from its own key rather than from the
     * whole JSON object.
     */
    @BridgeMethod(value = "openByNew", sync = "SYNC", privilege = "public")
    public @NotNull
    BridgeResponses openByNewWebView(@BridgeContext BridgeCallback callback, @BridgeParam(value = "title") String title, @BridgeParam(value = "url") String url, @BridgeParam(value = "page_name") String pageName, @BridgeParam(value = "enter_from") String enterFrom) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, title, url, pageName, enterFrom}, this, changeQuickRedirect, false, "0aeb7c37ea4494cb443c9b3675754d8b");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            // The helper takes url before title, the reverse of this method's parameters; swapping
            // them would hand the title to the controller as the URL.
            if (openByNewWebView(url, title, pageName, enterFrom, callback.getContext())) {
                // success() here carries no payload, unlike the {"code":1} object returned by the
                // void-helper methods.
                return BridgeResponses.Companion.success();
            }
            return BridgeResponses.Companion.fail();
        }
        return BridgeResponses.Companion.unsafe();
    }

    /**
     * The keys are shared with openByNew: "title", "url", "page_name" and "enter_from".
     */
    @BridgeMethod(value = "goTabHomePage", sync = "SYNC", privilege = "public")
    public @NotNull
    BridgeResponses goTabHomePage(@BridgeContext BridgeCallback callback, @BridgeParam(value = "title") String title, @BridgeParam(value = "url") String url, @BridgeParam(value = "page_name") String pageName, @BridgeParam(value = "enter_from") String enterFrom) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback, title, url, pageName, enterFrom}, this, changeQuickRedirect, false, "cd85cb093be6de2b2de364755a7f2823");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            // the "url" parameter goes first, as in openByNewWebView
            if (goTabHomePage(url, title, pageName, enterFrom, callback.getContext())) {
                return BridgeResponses.Companion.success();
            }
            return BridgeResponses.Companion.fail();
        }
        return BridgeResponses.Companion.unsafe();
    }

    @BridgeMethod(value = "goUpPage", sync = "SYNC", privilege = "public")
    public @NotNull
    BridgeResponses goUpPage(@BridgeContext BridgeCallback callback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "7e72a2ec76154d1757b7665e7c12e1d9");
        if (patchProxyResult != null) {
            return ((BridgeResponses) (patchProxyResult.result));
        }
        if (JSBridgePlatformHandler.INSTANCE.isSafeIdentification(callback)) {
            // goUpPage returns false when the Activity is null or finishing or the controller is
            // gone; a false from the controller also becomes fail().
            if (goUpPage(callback.getContext())) {
                return BridgeResponses.Companion.success();
            }
            return BridgeResponses.Companion.fail();
        }
        // A rejected callback gets unsafe() and the page is left as it is.
        return BridgeResponses.Companion.unsafe();
    }
}
