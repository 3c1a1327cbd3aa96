// Stand-in for the host SDK's login event: posted on the default event bus after a login.
package com.bytedance.osdk.inner.login_api;

public class LoginSuccessEvent {
}
