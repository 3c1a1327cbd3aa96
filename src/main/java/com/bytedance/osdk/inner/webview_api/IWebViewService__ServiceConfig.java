/*
 * Registers WebViewService with the service framework as the implementation of IWebViewService. It
 * names both types as strings, builds instances on request and reports the service as
 * lifecycle-bound by returning true.
 */
package com.bytedance.osdk.inner.webview_api;

import com.bytedance.osdk.inner.webview_impl.webview.WebViewService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IWebViewService__ServiceConfig implements IServiceConfig<IWebViewService> {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public IWebViewService newInstance() {
        // A non-null PatchProxy result replaces the body and is returned as the service. Otherwise
        // a fresh WebViewService is built on each call, with no caching here.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1ea1a04ed41795fd0358daba7aac99a1");
        if (patchProxyResult != null) {
            return ((IWebViewService)(patchProxyResult.result));
        }
        return new WebViewService() ;


    }

    @Override
    public String getApiName() {
        // These strings equal the fully qualified names of the imported interface and
        // implementation, so renaming either class means editing them.
        return "com.bytedance.osdk.inner.webview_api.IWebViewService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.osdk.inner.webview_impl.webview.WebViewService";
    }

    @Override
    public boolean isLifecycle() {
        return true;
    }

    public Object newInstance_2() {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1ea1a04ed41795fd0358daba7aac99a1");
        if (patchProxyResult != null) {
            return patchProxyResult.result;
        }
        // Runs the same patch check, then delegates to newInstance and returns the object untyped.
        return newInstance();

    }
}
