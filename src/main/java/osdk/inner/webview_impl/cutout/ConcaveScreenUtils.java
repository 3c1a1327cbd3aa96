/*
 * Detects whether the display has a cutout and how tall it is, and sets cutout-related window
 * flags. It branches on Build.BRAND and probes each maker's system properties, hidden classes,
 * resources or package features, mostly through reflection. detectNotch runs the probe and caches
 * the answer in the static fields initialized, hasNotch and cutoutHeight. getCutoutHeightPx and
 * getCutoutHeightDp read that cache and fall back to the live status bar height until detection
 * has finished. Each method first passes its arguments to PatchProxy.proxy with
 * changeQuickRedirect and a per-method key, and returns a non-null result in place of its own
 * work. Probe failures are swallowed and read as no cutout.
 */
package osdk.inner.webview_impl.cutout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ConcaveScreenUtils {
    /**
     * Handed to every PatchProxy.proxy call in this class, together with that method's key string.
     */
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Set once detection has a final answer. It stays false after a null-context call, and when
     * getOnePlusNotchCount returns -1, so the next detectNotch call probes again.
     */
    public static boolean initialized = false;
    /**
     * Cached result of the last detection, which detectNotch reports as 1 or 0.
     */
    public static boolean hasNotch = false;
    /**
     * Cutout height in pixels. Each detection run seeds it with the status bar height, and only
     * the two branches that have a maker-specific height replace it.
     */
    public static float cutoutHeight;

    /**
     * Returns 1 when a cutout was detected and 0 otherwise. A null context, or any call after
     * detection completed, returns the cached hasNotch without probing, so a first call with null
     * yields 0 and leaves detection for a later call.
     */
    public static int detectNotch(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "db74da90b9e5ce932cee66ee31b3df6c");
        if (patchProxy != null) {
            return ((Integer) patchProxy.result).intValue();
        }
        if (context == null || initialized) {
            return hasNotch ? 1 : 0;
        }
        String brand = Build.BRAND;
        // Seeded before branching, so brands without a height probe, and unknown brands, report
        // the status bar height as the cutout height.
        cutoutHeight = DisplayUtils.getStatusBarHeight(context);
        // Detection is vendor specific; OnePlus stays uninitialized while the cutout cannot be measured yet.
        if (brand.equalsIgnoreCase("Honor") || brand.equalsIgnoreCase("huawei")) {
            hasNotch = isHuaweiNotch(context);
            if (hasNotch) {
                cutoutHeight = getHuaweiNotchHeight(context);
            }
            initialized = true;
        } else if (brand.equalsIgnoreCase("Xiaomi")) {
            hasNotch = isMiuiNotch();
            if (hasNotch) {
                cutoutHeight = getMiuiStatusBarHeight(context);
            }
            initialized = true;
        } else if (brand.equalsIgnoreCase("OPPO")) {
            // Passes whether the current configuration is portrait.
            hasNotch = hasOppoHeteromorphism(context, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            initialized = true;
        } else if (brand.equalsIgnoreCase("vivo")) {
            hasNotch = isVivoNotch(context);
            initialized = true;
        } else if (brand.equalsIgnoreCase("samsung")) {
            hasNotch = isSamsungNotch(context);
            initialized = true;
        } else if (brand.equalsIgnoreCase("oneplus")) {
            int onePlusNotchCount = getOnePlusNotchCount(context);
            hasNotch = onePlusNotchCount > 0;
            // A count of -1 means the cutout could not be read yet, so initialized stays false and
            // the next call retries. Example: a count of 2 sets both hasNotch and initialized to
            // true.
            initialized = onePlusNotchCount != -1;
        } else if (brand.equalsIgnoreCase("zte")) {
            hasNotch = isZteNotch(context);
            initialized = true;
        } else {
            // Unlisted brands finish at once, with hasNotch unchanged and cutoutHeight left at the
            // status bar height.
            initialized = true;
        }
        return hasNotch ? 1 : 0;
    }

    /**
     * Divides by display density without rounding, e.g. 84 px at density 3.0 gives 28.0 dp. Unlike
     * DisplayUtils.pxToDpInt it has no null guard, so context must be non-null.
     */
    public static float pxToDp(Context context, float px) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context, new Float(px)}, null, changeQuickRedirect, true, "3054a80e858446eed52a993adc2ca82e");
        if (patchProxy != null) {
            return ((Float) patchProxy.result).floatValue();
        }
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * After detection finishes, converts the cached height to dp. Before that it measures the
     * status bar height afresh on every call. A null context is logged and yields 0.
     */
    public static float getCutoutHeightDp(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "1ce2602f94671b99f1d41be4c66eae1e");
        if (patchProxy != null) {
            return ((Float) patchProxy.result).floatValue();
        }
        if (context != null && initialized) {
            return pxToDp(context, cutoutHeight);
        }
        if (context != null && !initialized) {
            return pxToDp(context, DisplayUtils.getStatusBarHeight(context));
        }
        ALogger.e("ConcaveScreenUtils", "context is null");
        return 0.0f;
    }

    /**
     * Pixel counterpart of getCutoutHeightDp with the same three cases: the cached cutoutHeight,
     * the live status bar height before detection completes, or 0 with an error log for a null
     * context.
     */
    public static float getCutoutHeightPx(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "c06ba127a0ce0f04166b0639d1c9b15a");
        if (patchProxy != null) {
            return ((Float) patchProxy.result).floatValue();
        }
        if (context != null && initialized) {
            return cutoutHeight;
        }
        if (context != null && !initialized) {
            return DisplayUtils.getStatusBarHeight(context);
        }
        ALogger.e("ConcaveScreenUtils", "context is null");
        return 0.0f;
    }

    /**
     * Reports a cutout when hasVivoFtNotch finds either reflective feature, and otherwise falls
     * back to the package-feature check in isOppoNotch.
     */
    @Deprecated
    public static boolean isVivoNotch(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "8732a9688278859987edab28a5bce469");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        return hasVivoFtNotch() || isOppoNotch(context);
    }

    @Deprecated
    public static boolean isMiuiNotch() {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b3045c09f503277441c026de6de77898");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        int notch = 0;
        try {
            // android.os.SystemProperties is not public SDK, so it is reached by reflection. Any
            // failure leaves notch at 0, which reads as no notch.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // Reads the property with a default of 0; only the exact value 1 counts as a cutout.
            notch = ((Integer) cls.getMethod("getInt", String.class, Integer.TYPE).invoke(cls, "ro.miui.notch", 0)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notch == 1;
    }

    /**
     * Returns the platform status_bar_height dimension in pixels, but only when isMiuiNotch
     * reports a cutout; otherwise, or when the resource id is missing, it returns 0. It repeats
     * the property read itself rather than using detectNotch's cache.
     */
    @Deprecated
    public static int getMiuiStatusBarHeight(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "4b330ad49118a7984e24f941de319323");
        if (patchProxy != null) {
            return ((Integer) patchProxy.result).intValue();
        }
        if (isMiuiNotch()) {
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                return context.getResources().getDimensionPixelSize(identifier);
            }
            return 0;
        }
        return 0;
    }

    /**
     * Treats any non-empty value of the platform string resource config_mainBuiltInDisplayCutout
     * as a cutout. A missing resource (identifier 0), an empty string or any exception gives
     * false.
     */
    @Deprecated
    public static boolean isSamsungNotch(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "b9e1a6d271b84386b505dc49f20d90e3");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        try {
            int identifier = context.getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutoutConfig = identifier > 0 ? context.getResources().getString(identifier) : null;
            if (cutoutConfig != null) {
                return !TextUtils.isEmpty(cutoutConfig);
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * True when either FtFeature probe reports support; each probe returns false if its class or
     * method cannot be reached.
     */
    @Deprecated
    public static boolean hasVivoFtNotch() {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b846661e5fc18171137d97da1c0a9221");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        return hasFtNotchFeature() || hasFtHoleScreen();
    }

    @Deprecated
    public static boolean hasFtNotchFeature() {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "74613596db7a5a88bb0452f39a62d98f");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        boolean supported = false;
        try {
            // android.util.FtFeature is loaded by name because it is not in the SDK; any
            // reflection failure leaves supported false.
            Class<?> cls = Class.forName("android.util.FtFeature");
            supported = ((Boolean) cls.getDeclaredMethod("isFeatureSupport", Integer.TYPE).invoke(cls, 32)).booleanValue();
        } catch (Exception unused) {
        }
        return supported;
    }

    @Deprecated
    public static boolean hasFtHoleScreen() {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "cfc8d5eeeac9c9b8136b03f0003969db");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        boolean supported = false;
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            // Same reflective call as in hasFtNotchFeature, but with a feature name as the
            // argument; any exception leaves supported false.
            supported = ((Boolean) cls.getDeclaredMethod("isFeatureSupport", Integer.TYPE).invoke(cls, "vivo.hardware.holescreen")).booleanValue();
        } catch (Exception unused) {
        }
        return supported;
    }

    /**
     * Delegates to hasOppoHeteromorphism, asking for portrait orientation.
     */
    @Deprecated
    public static boolean isOppoNotch(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "2f21301593416d73aa430140d9597d0e");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        return hasOppoHeteromorphism(context, true);
    }

    @Deprecated
    public static boolean hasOppoHeteromorphism(Context context, boolean portrait) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context, new Byte(portrait ? (byte) 1 : 0)}, null, changeQuickRedirect, true, "04affbb3f5b8d09c520396e9fa9250db");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        try {
            // Answers from a package-manager system feature. Any Throwable, including one from a
            // null context, yields false.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable unused) {
            return false;
        }
    }

    @Deprecated
    public static boolean isZteNotch(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "fa028b76e6d048d1ff9517c6214f1f81");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        try {
            // Checks a package-manager system feature; any Throwable is printed and treated as no
            // cutout.
            return context.getPackageManager().hasSystemFeature("com.zte.hardware.display.camera_notch");
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                return false;
            } catch (Throwable unused) {
                return false;
            }
        }
    }

    /**
     * Returns the number of cutouts, 0 for none, or -1 when it cannot be determined yet.
     */
    @Deprecated
    @SuppressLint({"NewApi"})
    public static int getOnePlusNotchCount(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "b5997d9b77f689fa5af97846d013f07b");
        if (patchProxy != null) {
            return ((Integer) patchProxy.result).intValue();
        }
        String model = Build.MODEL;
        try {
            // Model prefixes give fixed answers before any window is inspected, e.g. "GM1900"
            // matches "GM190" and returns 1, and "HD1910" matches "HD191" and returns 0.
            if (model.startsWith("GM190") || model.startsWith("HD190")) {
                return 1;
            }
            if (model.startsWith("GM191") || model.startsWith("HD191") || model.startsWith("GM192") || model.startsWith("HD192")) {
                return 0;
            }
            // From API 28 the count is the number of cutout bounding rects on the live decor view,
            // which needs an Activity reachable from the context; without one the result is -1.
            // Any Throwable along that call chain, for example when the view has no root insets
            // yet, also becomes -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Activity activity = getActivity(context);
                if (activity != null && activity.getWindow() != null) {
                    return activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getBoundingRects().size();
                }
                return -1;
            } else if (model.endsWith("A6000") || model.endsWith("A6010")) {
                return 1;
            } else {
                return 0;
            }
        } catch (Throwable unused) {
            return -1;
        }
    }

    /**
     * Asks HwNotchSizeUtil, loaded through the context's class loader, whether the screen has a
     * notch. Every failure, including a null context caught by the outer Throwable handler, leaves
     * the result false.
     */
    @Deprecated
    public static boolean isHuaweiNotch(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "953ef67c4bc39853a5aa6a73d6391f4c");
        if (patchProxy != null) {
            return ((Boolean) patchProxy.result).booleanValue();
        }
        boolean notchInScreen = false;
        try {
            try {
                Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                notchInScreen = ((Boolean) cls.getMethod("hasNotchInScreen").invoke(cls)).booleanValue();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } catch (Throwable unused) {
        }
        return notchInScreen;
    }

    @Deprecated
    public static int getHuaweiNotchHeight(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "bcf8dfe5ad056f20ffc2934502f44eca");
        if (patchProxy != null) {
            return ((Integer) patchProxy.result).intValue();
        }
        // Uses element 1 of the array from getHuaweiNotchSize as the height in pixels. A
        // non-positive value falls back to 28 dp through dpToPx, e.g. at density 3.0 that is 84.5,
        // truncated to 84.
        int height = getHuaweiNotchSize(context)[1];
        return height > 0 ? height : (int) DisplayUtils.dpToPx(context, 28.0f);
    }

    /**
     * Returns {0, 0} for a null context or when the reflective getNotchSize call fails; otherwise
     * it returns the array that call produced.
     */
    public static int[] getHuaweiNotchSize(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "24a609ce1c616d64075f51c4a0a5b8ff");
        if (patchProxy != null) {
            return (int[]) patchProxy.result;
        }
        int[] notchSize = {0, 0};
        if (context == null) {
            return notchSize;
        }
        try {
            try {
                Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                notchSize = (int[]) cls.getMethod("getNotchSize").invoke(cls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } catch (Throwable unused) {
        }
        return notchSize;
    }

    /**
     * Unwraps ContextThemeWrapper layers recursively until it reaches an Activity. Null,
     * Application contexts and any other wrapper type give null, which getOnePlusNotchCount turns
     * into -1.
     */
    private static Activity getActivity(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "0996346aa0b09e6de8c0201b20cabcf4");
        if (patchProxy != null) {
            return (Activity) patchProxy.result;
        }
        if (context == null || (context instanceof Application)) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Applies both maker-specific window flags. Each helper checks Build.BRAND itself, so at most
     * one of them acts on a given device. A non-null patch result or a null window skips both.
     */
    public static void applyNotchFlags(Window window) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{window}, null, changeQuickRedirect, true, "3bc2bfdfeea1e98f54c8763420314e36");
        if (patchProxy != null || window == null) {
            return;
        }
        addHuaweiNotchFlag(window);
        addXiaomiExtraFlag(window);
    }

    public static void addHuaweiNotchFlag(Window window) {
        if (PatchProxy.proxy(new Object[]{window}, null, changeQuickRedirect, true, "87ed3fa7c0b5de7145fbba541ca45db8") != null) {
            return;
        }
        String brand = Build.BRAND;
        if ("huawei".equalsIgnoreCase(brand) || "Honor".equalsIgnoreCase(brand)) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            try {
                Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                // Wraps the window's current LayoutParams in LayoutParamsEx and calls addHwFlags
                // with 256 on it. If the class or method is absent, the exception is only logged
                // at debug level.
                Object layoutParamsEx = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(attributes);
                cls.getMethod("addHwFlags", Integer.TYPE).invoke(layoutParamsEx, 256);
            } catch (Exception e) {
                ALogger.d("ConcaveScreenUtils", e.getLocalizedMessage());
            }
        }
    }

    public static void addXiaomiExtraFlag(Window window) {
        if (PatchProxy.proxy(new Object[]{window}, null, changeQuickRedirect, true, "a203da7b431d4b1cc7e0430e784084cd") != null) {
            return;
        }
        if ("xiaomi".equalsIgnoreCase(Build.BRAND)) {
            // The three bits combine to 1792 and are passed as a single int.
            int flags = 256 | 1024 | 512;
            try {
                // Window.addExtraFlags is not in the public SDK, so it is looked up by reflection;
                // where it is missing, the failure is logged as an error and the window is left
                // unchanged.
                Window.class.getMethod("addExtraFlags", Integer.TYPE).invoke(window, Integer.valueOf(flags));
            } catch (Exception e) {
                ALogger.e("ConcaveScreenUtils", "addExtraFlags not found:" + e.getLocalizedMessage());
            }
        }
    }
}
