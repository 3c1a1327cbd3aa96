// Stand-in for the host's service framework: registers module registers, builds each service once on
// first request and runs the lifecycle services (onPrepare on all, then onInit on all).
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;

import com.bytedance.osdk.inner.host_api.service.AbsLifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceManager {
    private static final Map<Class<?>, IServiceConfig<? extends IService>> configs = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static final List<Class<? extends IService>> lifecycleApis = new ArrayList<>();

    private ServiceManager() {
    }

    public static synchronized <T> T getService(Class<T> api) {
        Object service = services.get(api);
        if (service == null) {
            IServiceConfig<? extends IService> config = configs.get(api);
            if (config == null) {
                return null;
            }
            service = config.newInstance();
            services.put(api, service);
        }
        return api.cast(service);
    }

    // Drops the previous state (and the old services' event-bus subscriptions), registers all, then runs the lifecycle.
    public static void start(Context context, IModuleRegister... registers) {
        List<AbsLifecycleService> lifecycle = new ArrayList<>();
        synchronized (ServiceManager.class) {
            for (Object old : services.values()) {
                if (EventBus.getDefault().isRegistered(old)) {
                    EventBus.getDefault().unregister(old);
                }
            }
            services.clear();
            configs.clear();
            lifecycleApis.clear();
            for (IModuleRegister register : registers) {
                configs.putAll(register.registerServices());
                lifecycleApis.addAll(register.getLifecycleServices());
            }
            for (Class<? extends IService> api : lifecycleApis) {
                Object service = getService(api);
                if (service instanceof AbsLifecycleService) {
                    lifecycle.add((AbsLifecycleService) service);
                }
            }
        }
        for (AbsLifecycleService service : lifecycle) {
            service.onPrepare(context);
        }
        for (AbsLifecycleService service : lifecycle) {
            service.onInit(context);
        }
    }
}
