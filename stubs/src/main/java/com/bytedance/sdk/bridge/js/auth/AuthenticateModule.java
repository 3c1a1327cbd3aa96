// Stand-in for the JS bridge library: the page-authentication module under its readable name.
// In this stand-in it adds no bridge methods.
package com.bytedance.sdk.bridge.js.auth;

public class AuthenticateModule extends c {
    public AuthenticateModule() {
    }
}
