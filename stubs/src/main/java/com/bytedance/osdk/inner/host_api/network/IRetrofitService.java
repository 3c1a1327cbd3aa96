// Stand-in for the host SDK's HTTP client service API: getRetrofit(domain).create(Api.class) gives an
// implementation of an annotated API interface whose calls go to that domain.
package com.bytedance.osdk.inner.host_api.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IRetrofitService extends IService {
    Retrofit getRetrofit(String domain);

    interface Retrofit {
        <T> T create(Class<T> api);
    }
}
