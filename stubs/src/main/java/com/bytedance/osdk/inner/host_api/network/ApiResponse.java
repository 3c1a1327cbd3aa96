// Stand-in for the host SDK's HTTP response wrapper: status code and parsed body.
package com.bytedance.osdk.inner.host_api.network;

public class ApiResponse<T> {
    private final int code;
    private final T body;

    public ApiResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T getBody() {
        return body;
    }
}
