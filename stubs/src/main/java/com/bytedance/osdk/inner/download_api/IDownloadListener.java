// Stand-in for the host SDK's download callbacks (called on the main thread).
package com.bytedance.osdk.inner.download_api;

public interface IDownloadListener {
    void onStartDownload(DownloadResult result);

    void onPauseDownload(DownloadResult result);

    void onResumeDownload(DownloadResult result);

    void onDeleteDownload(DownloadResult result);
}
