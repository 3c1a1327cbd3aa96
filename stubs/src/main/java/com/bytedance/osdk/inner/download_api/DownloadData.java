// Stand-in for the host SDK's download state of one URL.
package com.bytedance.osdk.inner.download_api;

public class DownloadData {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_PAUSED = 4;

    private final int downLoadStatus;

    public DownloadData(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }
}
