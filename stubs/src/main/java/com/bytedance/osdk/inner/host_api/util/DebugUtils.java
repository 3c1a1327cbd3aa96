// Stand-in for the host SDK's debug helper: debuggable flag of the app, and the BOE/PPE test-environment
// switches kept in SharedPreferences "shared_prefs_doraemon".
package com.bytedance.osdk.inner.host_api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

public final class DebugUtils {
    public static final String PREFS = "shared_prefs_doraemon";

    private DebugUtils() {
    }

    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isBoeOpen(Context context) {
        return prefs(context).getBoolean("boe_flag_open", false);
    }

    public static String getBoeHeader(Context context) {
        return prefs(context).getString("boe_header", "prod");
    }

    public static boolean isPpeOpen(Context context) {
        return prefs(context).getBoolean("ppe_flag_open", false);
    }

    public static String getPpeHeader(Context context) {
        return prefs(context).getString("ppe_header", "ppe_usdk");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
