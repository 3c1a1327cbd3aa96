// Stand-in for the host SDK's URL query helper, used while appending common params to a URL that
// already ends with "?" or "&".
package com.bytedance.osdk.inner.host_api.util;

import android.net.Uri;

public final class UriUtils {
    private UriUtils() {
    }

    // How many times key is a query parameter of the original URL.
    public static int findQuery(Uri uri, StringBuilder url, String key) {
        if (uri == null || uri.isOpaque()) {
            return 0;
        }
        return uri.getQueryParameters(key).size();
    }

    // Removes every key=value pair of key from the builder's query; each kept pair is followed by "&".
    public static StringBuilder removeQuery(Uri uri, StringBuilder url, String key) {
        int q = url.indexOf("?");
        if (q < 0) {
            return url;
        }
        String[] pairs = url.substring(q + 1).split("&");
        url.setLength(q + 1);
        for (String pair : pairs) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.equals(key)) {
                url.append(pair).append('&');
            }
        }
        return url;
    }
}
