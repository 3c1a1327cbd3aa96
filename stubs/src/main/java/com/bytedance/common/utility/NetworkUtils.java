// Stand-in for the common utility library: network helpers (query string building).
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NetworkUtils {
    // URL-encodes each pair as "k=v" and joins them with '&'; a null value encodes as "".
    public static String format(List<Pair<String, String>> pairs, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair<String, String> pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.first, charset)).append('=');
                sb.append(pair.second == null ? "" : URLEncoder.encode(pair.second, charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
