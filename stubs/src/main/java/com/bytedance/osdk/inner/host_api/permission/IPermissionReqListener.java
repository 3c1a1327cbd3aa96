// Stand-in for the host SDK's permission callback: allowed is true when every permission was granted.
package com.bytedance.osdk.inner.host_api.permission;

public interface IPermissionReqListener {
    void onPermissionRequest(boolean allowed, String[] permissions, int[] grantResults);
}
