// Stand-in for the AgentWeb library: builds a WebView into a fragment's layout, configures it,
// loads the first URL (with per-URL extra headers) and exposes back navigation and lifecycle.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb {
    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;
    private final Map<String, Map<String, String>> headers;

    private AgentWeb(WebView webView, Map<String, Map<String, String>> headers) {
        this.webCreator = new WebCreator(webView);
        this.webLifeCycle = new WebLifeCycle(webView);
        this.headers = headers;
    }

    /**
     * The fragment is ignored in this stub, unlike AgentWeb, which keeps the fragment and its
     * activity to build the WebView.
     */
    public static CommonBuilder with(Fragment fragment) {
        return new CommonBuilder();
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public boolean back() {
        WebView webView = webCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class CommonBuilder {
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private WebView webView;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private IAgentWebSettings settings;
        private final Map<String, Map<String, String>> headers = new HashMap<>();

        public CommonBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        // This stand-in draws no progress indicator.
        public CommonBuilder useDefaultIndicator() {
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        // This stand-in wraps no helper around the WebViewClient, so there is nothing to close.
        public CommonBuilder closeWebViewClientHelper() {
            return this;
        }

        // The header is sent only when exactly this URL is loaded by go().
        public CommonBuilder additionalHttpHeader(String url, String key, String value) {
            Map<String, String> forUrl = headers.get(url);
            if (forUrl == null) {
                forUrl = new HashMap<>();
                headers.put(url, forUrl);
            }
            forUrl.put(key, value);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            parent.addView(webView, index, layoutParams);
            if (settings != null) {
                settings.toSetting(webView);
            }
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
            return new PreAgentWeb(new AgentWeb(webView, headers));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) {
                WebView view = agentWeb.webCreator.getWebView();
                Map<String, String> extra = agentWeb.headers.get(url);
                if (extra != null && !extra.isEmpty()) {
                    view.loadUrl(url, extra);
                } else {
                    view.loadUrl(url);
                }
            }
            return agentWeb;
        }
    }
}
