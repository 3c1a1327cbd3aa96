// Stand-in for the common utility library: debug logging, on when the static flag is set or
// the tag is loggable at DEBUG.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";
    public static boolean debugEnabled = false;

    public static boolean debug() {
        return debugEnabled || Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (debug()) {
            Log.d(tag, msg);
        }
    }
}
