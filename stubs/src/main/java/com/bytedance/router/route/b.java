// Stand-in for the router library: base class of a route launcher. The router creates it with
// its no-arg constructor, hands it the route intent and the target class name, then calls a(Context).
package com.bytedance.router.route;

import android.content.Context;

import com.bytedance.router.RouteIntent;

public abstract class b {
    private RouteIntent routeIntent;
    private String targetClass;

    // Called by the router before a(Context).
    public void init(RouteIntent routeIntent, String targetClass) {
        this.routeIntent = routeIntent;
        this.targetClass = targetClass;
    }

    public abstract void a(Context context);

    public RouteIntent a() {
        return routeIntent;
    }

    public String b() {
        return targetClass;
    }
}
