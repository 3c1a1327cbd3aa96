// Stand-in for the host SDK's lifecycle service base: the service framework calls onPrepare, then onInit, at host start.
package com.bytedance.osdk.inner.host_api.service;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public abstract class AbsLifecycleService implements IService {
    public void onPrepare(Context context) {
    }

    public void onInit(Context context) {
    }
}
