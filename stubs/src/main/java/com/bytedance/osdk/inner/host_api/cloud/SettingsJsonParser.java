// Stand-in for the host SDK's settings parser: the host caches its settings as one JSON object in
// SharedPreferences "host_settings" under "settings_json"; parse() maps the entry under a key onto a class.
package com.bytedance.osdk.inner.host_api.cloud;

import android.content.Context;

import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class SettingsJsonParser {
    public static final String PREFS = "host_settings";
    public static final String KEY_SETTINGS_JSON = "settings_json";

    private SettingsJsonParser() {
    }

    public static <T> T parse(Class<T> clazz, String key) {
        Context context = GameStaticStatus.appContext;
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SETTINGS_JSON, null);
        if (json == null) {
            return null;
        }
        try {
            JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return new Gson().fromJson(value, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
