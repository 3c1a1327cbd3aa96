/*
 * Converts between dp and pixels using the display density and reads the platform status bar
 * height; ConcaveScreenUtils uses these values as its fallbacks. Each method returns 0 for a null
 * context unless the PatchProxy hook supplies a result.
 */
package osdk.inner.webview_impl.cutout;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DisplayUtils {
    public static ChangeQuickRedirect changeQuickRedirect = null;

    public static float dpToPx(Context context, float dp) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context, new Float(dp)}, null, changeQuickRedirect, true, "54539e26a16871e0b8b5ec50131a5eb1");
        if (patchProxy != null) {
            return ((Float) patchProxy.result).floatValue();
        }
        // Adds 0.5 but keeps the float, so a caller's int cast rounds to nearest, e.g. 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.0.
        return context != null ? (dp * context.getResources().getDisplayMetrics().density) + 0.5f : 0.0f;
    }

    public static int pxToDpInt(Context context, float px) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context, new Float(px)}, null, changeQuickRedirect, true, "1bb3d0a2045574dc911de84cd7c4cee7");
        if (patchProxy != null) {
            return ((Integer) patchProxy.result).intValue();
        }
        // Rounds half up by adding 0.5 before truncating, e.g. 100 px at density 3.0 is 33.33 +
        // 0.5, giving 33.
        return context != null ? (int) ((px / context.getResources().getDisplayMetrics().density) + 0.5f) : 0;
    }

    public static final int getStatusBarHeight(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "37a2fb8a4db7be864b6f0d92ab785667");
        if (patchProxy != null) {
            return ((Integer) patchProxy.result).intValue();
        }
        if (context == null) {
            return 0;
        }
        // Looks up the platform's status_bar_height dimension; identifier 0 means the resource is
        // missing, which is reported as 0.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }
}
