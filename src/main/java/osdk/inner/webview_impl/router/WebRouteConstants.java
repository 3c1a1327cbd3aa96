/*
 * Exposes the fully qualified class name of ByteWebActivity as a route constant.
 */
package osdk.inner.webview_impl.router;

import com.bytedance.osdk.inner.webview_impl.webview.ByteWebActivity;

public interface WebRouteConstants {
    String webActivityName = ByteWebActivity.class.getName();
}
