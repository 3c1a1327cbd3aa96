// Stand-in for the JS bridge library: the page-authentication module pages register on their
// WebView. In this stand-in it adds no bridge methods.
package com.bytedance.sdk.bridge.js.auth;

public class c {
    public c() {
    }
}
