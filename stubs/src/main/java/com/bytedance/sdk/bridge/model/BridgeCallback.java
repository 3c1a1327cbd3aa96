// Stand-in for the JS bridge library: the call context under its readable names.
package com.bytedance.sdk.bridge.model;

import android.app.Activity;

public abstract class BridgeCallback extends d {
    public Activity getContext() {
        return d();
    }

    public void onResult(b answer) {
        a(answer);
    }
}
