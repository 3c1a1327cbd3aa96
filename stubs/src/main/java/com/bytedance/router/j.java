// Stand-in for the router library: maps URLs to activities ("//<host>" routes) or to launcher
// classes registered per host, and opens them. Accepted schemes are only those registered with
// b(scheme) and their aliases. Query parameters and added values become String extras; a
// launcher's target class name is taken from the URL's "target" query parameter.
package com.bytedance.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.router.route.b;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class j {
    private static final Map<String, String> routes = new HashMap<>();
    private static final Set<String> schemes = new HashSet<>();
    private static final Map<String, Class<? extends b>> launchers = new HashMap<>();

    public static void a(Context context, Map<String, String> routeMap) {
        routes.putAll(routeMap);
    }

    public static Schemes b(String scheme) {
        schemes.add(scheme);
        return new Schemes();
    }

    public static j a(Context context, String url) {
        return new j(context, url);
    }

    public static class Schemes {
        public Schemes a(String alias) {
            schemes.add(alias);
            return this;
        }

        public Schemes a(String host, Class<? extends b> launcher) {
            launchers.put(host, launcher);
            return this;
        }
    }

    private final Context context;
    private final String url;
    private final Map<String, String> extras = new LinkedHashMap<>();

    private j(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public j a(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public boolean a() {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || !schemes.contains(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        Intent intent = new Intent();
        intent.setData(uri);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        for (Map.Entry<String, String> e : extras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String activity = routes.get("//" + host);
        if (activity != null) {
            intent.setClassName(context, activity);
            context.startActivity(intent);
            return true;
        }
        Class<? extends b> launcherClass = launchers.get(host);
        if (launcherClass == null) {
            return false;
        }
        b launcher;
        try {
            launcher = launcherClass.getConstructor().newInstance();
        } catch (Exception e) {
            return false;
        }
        launcher.init(new RouteIntent(intent), uri.getQueryParameter("target"));
        launcher.a(context);
        return true;
    }
}
