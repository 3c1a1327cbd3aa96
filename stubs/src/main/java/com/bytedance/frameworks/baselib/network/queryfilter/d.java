// Stand-in for the network base library: applies the host's query-filter rules to a URL.
// The host configures no rules, so the URL is returned as it is.
package com.bytedance.frameworks.baselib.network.queryfilter;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public String d(String url) {
        return url;
    }
}
