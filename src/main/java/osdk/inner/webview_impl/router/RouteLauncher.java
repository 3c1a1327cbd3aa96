/*
 * Starts a route target by reflection. The class named by the inherited b() result is loaded and
 * built with its no-argument constructor. Only an instance that implements RouteTarget receives
 * the context and the Intent taken from a().l().
 */
package osdk.inner.webview_impl.router;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouteLauncher extends com.bytedance.router.route.b {

    public static ChangeQuickRedirect changeQuickRedirect;

    public void a(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "de9d91fc77b9cffac76d715319703d28") != null) {
            return;
        }
        String className = b();
        // Any exception, such as an unknown class name or a class without an accessible
        // no-argument constructor, is swallowed, so a bad route does nothing.
        try {
            Class<?> targetClass = Class.forName(className);
            Object targetInstance = targetClass.newInstance();
            if (targetInstance instanceof RouteTarget) {
                RouteTarget targetLauncher = (RouteTarget) targetInstance;
                Intent targetIntent = a().l();
                targetLauncher.onLaunch(context, targetIntent);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public interface RouteTarget {
        void onLaunch(Context context, Intent intent);
    }
}
