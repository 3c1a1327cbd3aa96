/*
 * Registers the webview module with the service framework. registerServices maps the
 * IWebViewService interface to a new IWebViewService__ServiceConfig, and getLifecycleServices
 * lists that same interface as a lifecycle service. Each call builds and returns fresh
 * collections.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.osdk.inner.webview_api.IWebViewService;
import com.bytedance.osdk.inner.webview_api.IWebViewService__ServiceConfig;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the webview service interface to its config and lists its lifecycle services.
 */
public class ModuleRegister__webview_impl implements IModuleRegister {

    @Override
    public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {

        Map<Class<? extends IService>, IServiceConfig<? extends IService>> map = new HashMap<>();
        map.put(IWebViewService.class, new IWebViewService__ServiceConfig());

        return map;
    }

    @Override
    public List<Class<? extends IService>> getLifecycleServices() {

        List<Class<? extends IService>> lifecycleServices = new ArrayList<>();

        lifecycleServices.add(IWebViewService.class);

        return lifecycleServices;
    }

}
