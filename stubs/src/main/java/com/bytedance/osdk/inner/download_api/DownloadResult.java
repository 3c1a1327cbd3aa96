// Stand-in for the host SDK's answer to a download request.
package com.bytedance.osdk.inner.download_api;

public class DownloadResult {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;
    public static final int STATUS_RESUME_FAILURE = 3;
    public static final int STATUS_NO_SPACE = 7;

    private final int status;
    private final int errorCode;
    private final String errorMsg;

    public DownloadResult(int status, int errorCode, String errorMsg) {
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
