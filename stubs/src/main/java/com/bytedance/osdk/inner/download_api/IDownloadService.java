// Stand-in for the host SDK's download service API.
package com.bytedance.osdk.inner.download_api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IDownloadService extends IService {
    // null when the URL was never started
    DownloadData queryDownloadInfo(String url);

    void startDownload(DownloadConfig config, IDownloadListener listener);

    void resumeDownload(String url);

    void restartDownload(String url);

    void startInstall(String url);
}
