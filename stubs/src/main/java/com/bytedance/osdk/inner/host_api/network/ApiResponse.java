// Stand-in for the host SDK's HTTP response wrapper: status code, parsed body and error message.
package com.bytedance.osdk.inner.host_api.network;

public class ApiResponse<T> {
    private final int code;
    private final T body;
    private final String errorMessage;

    public ApiResponse(int code, T body, String errorMessage) {
        this.code = code;
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
