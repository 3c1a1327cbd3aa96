// Stand-in for the AgentWeb library: forwards the page's lifecycle to its WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * Unlike AgentWeb's interface of this name, this stub lacks onPause.
 */
public class WebLifeCycle {
    private final WebView webView;

    public WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
    }

    public void onDestroy() {
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }
}
