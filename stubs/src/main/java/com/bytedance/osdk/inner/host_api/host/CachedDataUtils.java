// Stand-in for the host SDK's data cache: strings and string lists (as JSON arrays) in SharedPreferences
// of the app context; "global" entries live in a second prefs file.
package com.bytedance.osdk.inner.host_api.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class CachedDataUtils {
    public static final String PREFS = "host_cached_data";
    public static final String PREFS_GLOBAL = "host_cached_data_global";

    private CachedDataUtils() {
    }

    private static SharedPreferences prefs(boolean global) {
        return GameStaticStatus.appContext.getSharedPreferences(global ? PREFS_GLOBAL : PREFS, Context.MODE_PRIVATE);
    }

    public static List<String> getList(String key) {
        return getList(key, false);
    }

    public static List<String> getList(String key, boolean global) {
        String json = prefs(global).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setList(String key, List<String> list) {
        setList(key, list, false);
    }

    public static void setList(String key, List<String> list, boolean global) {
        SharedPreferences.Editor editor = prefs(global).edit();
        if (list == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new JSONArray(list).toString());
        }
        editor.apply();
    }

    public static String getString(String key, String def) {
        return prefs(false).getString(key, def);
    }
}
