// Stand-in for the host's service framework: describes how to build one service (API, implementation, lifecycle).
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IServiceConfig<T extends IService> {
    T newInstance();

    String getApiName();

    String getImplName();

    boolean isLifecycle();
}
