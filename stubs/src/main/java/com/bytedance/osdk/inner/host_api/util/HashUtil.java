// Stand-in for the host SDK's hash helper: a 64-bit string hash.
package com.bytedance.osdk.inner.host_api.util;

public final class HashUtil {
    private HashUtil() {
    }

    public static long longHashCode(String s) {
        if (s == null) {
            return 0;
        }
        long h = 1125899906842597L;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + s.charAt(i);
        }
        return h;
    }
}
