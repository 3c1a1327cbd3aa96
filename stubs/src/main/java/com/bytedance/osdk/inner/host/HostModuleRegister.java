// Stand-in for the host's own module register: the host services (core data, app log, plugin context,
// HTTP client, downloads), none of them lifecycle services.
package com.bytedance.osdk.inner.host;

import com.bytedance.osdk.inner.download_api.IDownloadService;
import com.bytedance.osdk.inner.host_api.applog.IAppLogService;
import com.bytedance.osdk.inner.host_api.core.ICoreDataService;
import com.bytedance.osdk.inner.host_api.core.IPluginContext;
import com.bytedance.osdk.inner.host_api.network.IRetrofitService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.framework.service.common.IModuleRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

final class HostModuleRegister implements IModuleRegister {
    private final String appId;

    HostModuleRegister(String appId) {
        this.appId = appId;
    }

    @Override
    public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
        Map<Class<? extends IService>, IServiceConfig<? extends IService>> map = new HashMap<>();
        map.put(ICoreDataService.class, new Config<ICoreDataService>(ICoreDataService.class, CoreDataService.class,
                () -> new CoreDataService(appId, StandInHost.HOST_VERSION_NAME, StandInHost.HOST_VERSION_CODE)));
        map.put(IAppLogService.class, new Config<IAppLogService>(IAppLogService.class, AppLogService.class, AppLogService::new));
        map.put(IPluginContext.class, new Config<IPluginContext>(IPluginContext.class, PluginContext.class, PluginContext::new));
        map.put(IRetrofitService.class, new Config<IRetrofitService>(IRetrofitService.class, RetrofitService.class, RetrofitService::new));
        map.put(IDownloadService.class, new Config<IDownloadService>(IDownloadService.class, DownloadService.class, DownloadService::new));
        return map;
    }

    @Override
    public List<Class<? extends IService>> getLifecycleServices() {
        return new ArrayList<>();
    }

    private static final class Config<T extends IService> implements IServiceConfig<T> {
        private final Class<T> api;
        private final Class<? extends T> impl;
        private final Supplier<T> factory;

        Config(Class<T> api, Class<? extends T> impl, Supplier<T> factory) {
            this.api = api;
            this.impl = impl;
            this.factory = factory;
        }

        @Override
        public T newInstance() {
            return factory.get();
        }

        @Override
        public String getApiName() {
            return api.getName();
        }

        @Override
        public String getImplName() {
            return impl.getName();
        }

        @Override
        public boolean isLifecycle() {
            return false;
        }
    }
}
