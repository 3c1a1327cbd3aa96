// Stand-in for the host SDK's OS version helper.
package com.bytedance.osdk.inner.host_api.util;

import android.os.Build;

public final class OSVersionUtils {
    private OSVersionUtils() {
    }

    public static boolean isAndroidLLower() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
