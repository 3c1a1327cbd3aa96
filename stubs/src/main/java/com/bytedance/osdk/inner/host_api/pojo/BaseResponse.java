// Stand-in for the host SDK's base server response: code 0 means success.
package com.bytedance.osdk.inner.host_api.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    public BaseResponse() {
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
