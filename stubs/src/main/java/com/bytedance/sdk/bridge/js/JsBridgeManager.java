// Stand-in for the JS bridge library: keeps the registered modules (global and per WebView),
// receives calls from pages (JS interface or URL form) and dispatches them to the module method
// whose @BridgeMethod name matches.
//
// Call JSON:   {"func":"name","params":{...},"__callback_id":"cb1"}
//   from JS:   window.NativeBridgeHost.postMessage(JSON.stringify(call))
//   as a URL:  nativebridge://dispatch_message/?msg=<url-encoded call JSON>
// Answers and events go to the page through
//   evaluateJavascript("javascript:window.NativeBridge && NativeBridge._handleMessageFromApp(<json>)")
//   answer: {"__msg_type":"callback","__callback_id":id,"__params":{"code":..,"msg":..,"data":{..}}}
//   event:  {"__msg_type":"event","__event_id":event,"__params":params}
package com.bytedance.sdk.bridge.js;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.js.spec.e;
import com.bytedance.sdk.bridge.model.b;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class JsBridgeManager {
    public static final JsBridgeManager INSTANCE = new JsBridgeManager();
    public static final String NAME = "NativeBridgeHost";
    public static final String URL_PREFIX = "nativebridge://dispatch_message/";
    private static final String TAG = "JsBridgeManager";

    private static final List<Object> globalModules = new ArrayList<Object>();
    private static final Map<WebView, List<Object>> webViewModules = new WeakHashMap<WebView, List<Object>>();
    private static boolean debug;
    private static boolean urlCalls;

    private JsBridgeManager() {
    }

    /** Applies the config (called by f.b.b(config)). */
    public static void setConfig(boolean debugOn, boolean urlCallsOn) {
        debug = debugOn;
        urlCalls = urlCallsOn;
    }

    public static void registerJsGlobalBridge(Object module) {
        if (!globalModules.contains(module)) {
            globalModules.add(module);
        }
    }

    public static void registerJsBridgeWithWebView(Object module, WebView webView) {
        List<Object> modules = webViewModules.get(webView);
        if (modules == null) {
            modules = new ArrayList<Object>();
            webViewModules.put(webView, modules);
        }
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public static void unregisterJsBridgeWithWebView(Object module, WebView webView) {
        List<Object> modules = webViewModules.get(webView);
        if (modules != null) {
            modules.remove(module);
        }
    }

    public static void delegateJavaScriptInterface(WebView webView) {
        webView.addJavascriptInterface(new JsInterface(webView), NAME);
    }

    /** The object pages see as window.NativeBridgeHost. */
    public static final class JsInterface {
        private final WebView webView;

        JsInterface(WebView webView) {
            this.webView = webView;
        }

        /** Called by the page (on a background thread) with one call JSON. */
        @JavascriptInterface
        public void postMessage(final String json) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(webView, json);
                }
            });
        }
    }

    public static boolean canHandleUrl(String url) {
        return urlCalls && url != null && url.startsWith(URL_PREFIX);
    }

    /** Dispatches the call carried by a URL of the form URL_PREFIX + "?msg=<json>". */
    public static boolean delegateMessage(WebView webView, String url) {
        if (url == null || !url.startsWith(URL_PREFIX)) {
            return false;
        }
        String msg = Uri.parse(url).getQueryParameter("msg");
        return msg != null && dispatch(webView, msg);
    }

    /** Dispatches one call JSON; false when it is not a JSON object. */
    static boolean dispatch(WebView webView, String json) {
        JSONObject call;
        try {
            call = new JSONObject(json);
        } catch (JSONException ex) {
            return false;
        }
        String func = call.optString("func");
        JSONObject params = call.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        e ctx = new e(webView, call.optString("__callback_id"));
        if (debug) {
            Log.d(TAG, "call " + func + " params=" + params);
        }

        List<Object> modules = new ArrayList<Object>();
        List<Object> own = webViewModules.get(webView);
        if (own != null) {
            modules.addAll(own);
        }
        modules.addAll(globalModules);

        for (Object module : modules) {
            Method method = findMethod(module.getClass(), func);
            if (method == null) {
                continue;
            }
            try {
                method.setAccessible(true);
                Object result = method.invoke(module, bindArgs(method, ctx, params));
                if (result instanceof b) {
                    ctx.a((b) result);
                }
            } catch (InvocationTargetException ex) {
                ctx.a(b.b.a(String.valueOf(ex.getCause().getMessage()), new JSONObject()));
            } catch (Exception ex) {
                ctx.a(b.b.a(String.valueOf(ex.getMessage()), new JSONObject()));
            }
            return true;
        }
        ctx.a(b.b.b("method not found: " + func, new JSONObject()));
        return true;
    }

    /** First method in the class chain whose @BridgeMethod value is the name. */
    private static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                BridgeMethod bm = m.getAnnotation(BridgeMethod.class);
                if (bm != null && bm.value().equals(name)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Object[] bindArgs(Method method, e ctx, JSONObject params) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = null;
            for (Annotation a : annotations[i]) {
                if (a instanceof BridgeContext) {
                    value = ctx;
                } else if (a instanceof BridgeParam) {
                    String key = ((BridgeParam) a).value();
                    // Every named bridge parameter is a String; "__all_params__" takes the whole object.
                    value = "__all_params__".equals(key) ? params : params.isNull(key) ? null : params.optString(key);
                }
            }
            args[i] = value;
        }
        return args;
    }
}
