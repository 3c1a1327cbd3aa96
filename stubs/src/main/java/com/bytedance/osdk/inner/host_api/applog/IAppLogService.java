// Stand-in for the host SDK's app-log service API: device id, install id and event reporting.
package com.bytedance.osdk.inner.host_api.applog;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

public interface IAppLogService extends IService {
    String getDid();

    String getIid();

    void onEventV3(String event, JSONObject params);
}
