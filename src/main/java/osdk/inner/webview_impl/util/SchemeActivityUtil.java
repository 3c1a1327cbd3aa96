/*
 * Decides whether a URL from a WebView should be sent out as an Android VIEW intent and, if it
 * should, starts that intent. canHandleScheme tests the URL against the configured activitySchemes
 * list, first by prefix and then as a regular expression. startActivity goes ahead only on a
 * match. It uses the nearest Activity behind the WebView, or the app context when none is found.
 */
package osdk.inner.webview_impl.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;
import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.host_api.util.CustomToast;
import com.bytedance.osdk.inner.host_api.util.StringUtil;

import java.util.List;

import osdk.inner.webview_impl.config.WebViewConfig;

public class SchemeActivityUtil {

    public static boolean startActivity(WebView webView, String schema) {
        if(!SchemeActivityUtil.canHandleScheme(schema)) {
            return false;
        }

        ALogger.d(TAG, "go start activity and the scheme is " +  schema);

        Context context = null;
        if (webView != null) {
            // The WebView's context may be a wrapper, so getActivity unwraps it.
            context = getActivity(webView.getContext());
        }

        if (context == null) {
            context = GameStaticStatus.INSTANCE.getAppContext();
        }

        Intent it;

        it = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if(!(context instanceof Activity)){
            ALogger.w(TAG, "context is not an activity!!");
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ALogger.d(TAG, "start activity with context");

        try {
            context.startActivity(it);
        } catch (Throwable e) {
            ALogger.i(TAG,e.toString());
            WebViewConfig config = WebViewConfig.getConfig();
            if(StringUtil.isNotNullOrEmpty(config.startActivityFailToast)){
                CustomToast.showToast(context,config.startActivityFailToast);
            }
        }

        // True means the URL matched a configured scheme; a launch that failed above still returns
        // true, after showing the configured toast if one is set.
        return true;
    }

    public static boolean canHandleScheme(String scheme) {
        if (StringUtil.isNullOrEmpty(scheme)) {
            return false;
        }

        List<String> schemes = WebViewConfig.getConfig().activitySchemes;

        if (schemes == null || schemes.size() == 0) {
            return false;
        }

        try {
            for (String item : schemes) {
                if (item == null) {
                    continue;
                }

                if (scheme.startsWith(item)) {
                    return true;
                }

                java.util.regex.Pattern pt = java.util.regex.Pattern.compile(item);
                java.util.regex.Matcher match = pt.matcher(scheme);
                if (match.find()) {
                    return true;
                }
            }

        } catch (Exception e) {
            // An entry that is not a valid pattern throws here and ends the whole search with
            // false, even if a later entry would have matched.
            return false;
        }

        return false;
    }

    private static final String TAG = "StartActivityFromSchemeUtil";

    private static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // Unwraps base contexts recursively until an Activity or a non-wrapper is reached, so an
        // application context yields null.
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
}
