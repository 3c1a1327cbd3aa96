package com.bytedance.osdk.inner.webview_api;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.IAgentWebSettings;

/**
 * The WebView settings the module's pages need: JavaScript for the bridge, DOM storage for the
 * pages' own state.
 */
public class AgentWebSettingsCompat implements IAgentWebSettings {

    public static AgentWebSettingsCompat generateWebSettings() {
        return new AgentWebSettingsCompat();
    }

    @Override
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
