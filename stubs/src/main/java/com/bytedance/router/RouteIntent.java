// Stand-in for the router library: holds the Intent built for an opened route URL.
package com.bytedance.router;

import android.content.Intent;

public class RouteIntent {
    private final Intent intent;

    public RouteIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent l() {
        return intent;
    }
}
