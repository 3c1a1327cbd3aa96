/*
 * Starts file downloads for web-view URLs whose path ends with a configured suffix. tryDownload
 * first calls resolveMimeType, which scans the config's download list and stores the matching MIME
 * type in the static mimeType field. Only on a match does it call startDownload, which reads that
 * field. startDownload asks the download service whether a task for the same URL exists and, by
 * its status, shows a toast or installs, restarts or resumes it; otherwise it starts a new
 * download into the app's files directory. Toasts requested off the main thread are posted to it.
 */
package com.bytedance.osdk.inner.webview_impl.bridge.base.util;

import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.bytedance.osdk.inner.download_api.DownloadConfig;
import com.bytedance.osdk.inner.download_api.DownloadData;
import com.bytedance.osdk.inner.download_api.DownloadResult;
import com.bytedance.osdk.inner.download_api.IDownloadListener;
import com.bytedance.osdk.inner.download_api.IDownloadService;
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;
import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.host_api.network.AppExecutors;
import com.bytedance.osdk.inner.host_api.util.StringUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import osdk.inner.webview_impl.config.WebViewConfig;

public class DownloadFileUtil {

    /**
     * Written by resolveMimeType and read by startDownload; it holds the type of the last matched
     * suffix and is not reset when nothing matches, so startDownload called on its own uses that
     * earlier value, or the empty string at first.
     */
    public static String mimeType = "";

    /**
     * Returns true only when the URL matched a configured suffix and was handed to startDownload;
     * false means nothing was started.
     */
    public static boolean tryDownload(String url) {
        if (!resolveMimeType(url)) {
            return false;
        }
        ALogger.d("DownloadFileUtil", "go download file and the url is " + url);
        startDownload(url);
        return true;
    }

    public static boolean resolveMimeType(String url) {
        if (StringUtil.isNullOrEmpty(url)) {
            return false;
        }

        List<WebViewConfig.DownloadInfo> downloadInfoList = WebViewConfig.getConfig().downloadInfoList;
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return false;
        }

        try {
            // Only the path is matched, so a query string is ignored: a URL with path
            // /files/app.apk and query v=2 is tested by the path /files/app.apk alone.
            String urlPath = Uri.parse(url).getPath();
            if (StringUtil.isNullOrEmpty(urlPath)) {
                return false;
            }

            for (WebViewConfig.DownloadInfo downloadInfo : downloadInfoList) {
                if (downloadInfo == null) {
                    continue;
                }

                if (downloadInfo.isInvalid()) {
                    continue;
                }

                // The first valid entry whose suffix ends the path wins, so list order decides
                // between overlapping suffixes such as .gz and .tar.gz for a path ending in
                // a.tar.gz.
                if (urlPath.endsWith(downloadInfo.downloadSuffix)) {
                    mimeType = downloadInfo.mimeType;
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void startDownload(String url) {
        ALogger.i("DownloadFileUtil", "start download, mime: " + mimeType);

        // An empty type only logs a warning; the download still goes ahead with it.
        if (StringUtil.isNullOrEmpty(mimeType)) {
            ALogger.w("DownloadFileUtil", "mime type is empty");
        }

        DownloadConfig config = new DownloadConfig.Builder(GameStaticStatus.INSTANCE.getAppContext(), url)
                .setFilePath(GameStaticStatus.INSTANCE.getAppContext().getFilesDir().toString())
                .setMimeType(mimeType).build();
        IDownloadService downloadService = ServiceManager.getService(IDownloadService.class);
        if (downloadService == null) {
            ALogger.w("DownloadFileUtil", "get download service fail!!!");
            return;
        }

        /**
         * 当前任务已经在下载过程中处理
         **/
        DownloadData downloadData = downloadService.queryDownloadInfo(url);
        if (null != downloadData) {
            ALogger.i("DownloadFileUtil", "current a download task is running, the download status is " + downloadData.getDownLoadStatus());
            if (downloadData.getDownLoadStatus() == 0 || downloadData.getDownLoadStatus() == 1
                    || downloadData.getDownLoadStatus() == 6 || downloadData.getDownLoadStatus() == 7) {
                showToast(WebViewConfig.getConfig().isDownloadingToast);
                return;
            } else if (downloadData.getDownLoadStatus() == 2) {
                downloadService.startInstall(url);
                return;
            } else if (downloadData.getDownLoadStatus() == 3) {
                downloadService.restartDownload(url);
                showToast(WebViewConfig.getConfig().restartDownloadToast);
                return;
            } else if (downloadData.getDownLoadStatus() == 4) {
                downloadService.resumeDownload(url);
                showToast(WebViewConfig.getConfig().continueDownloadToast);
                return;
            }
        }

        // The listener only logs; a result with status 1 also shows the configured failure toast.
        downloadService.startDownload(config, new IDownloadListener() {
            @Override
            public void onStartDownload(@NotNull DownloadResult downloadResult) {
                if (downloadResult.getStatus() == 0) {
                    ALogger.i("DownloadFileUtil", "下载成功");
                } else if (downloadResult.getStatus() == 1) {
                    ALogger.i("DownloadFileUtil", "下载失败，错误码：" + downloadResult.getErrorCode() + "，错误信息：" + downloadResult.getErrorMsg());
                    showErrorToast(WebViewConfig.getConfig().downloadFailToast);
                } else if (downloadResult.getStatus() == 3) {
                    ALogger.i("DownloadFileUtil", "恢复下载失败");
                } else if (downloadResult.getStatus() == 7) {
                    ALogger.i("DownloadFileUtil", "磁盘空间不足");
                }
            }

            @Override
            public void onPauseDownload(@NotNull DownloadResult downloadResult) {
                ALogger.i("DownloadFileUtil", "pause download");
            }

            @Override
            public void onResumeDownload(@NotNull DownloadResult downloadResult) {
                ALogger.i("DownloadFileUtil", "resume download");
            }

            @Override
            public void onDeleteDownload(@NotNull DownloadResult downloadResult) {
                ALogger.i("DownloadFileUtil", "delete download");
            }
        });

        // Shown right after the request is submitted, without waiting for the listener to report a
        // result.
        showToast(WebViewConfig.getConfig().startDownloadToast);
    }

    /**
     * A null or empty message, such as unset toast text in the config, shows nothing. Off the main
     * thread the toast is posted through the main-thread executor, because a Toast needs a Looper
     * thread.
     */
    public static void showToast(String message) {
        if (StringUtil.isNullOrEmpty(message)) {
            return;
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GameStaticStatus.INSTANCE.getAppContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(GameStaticStatus.INSTANCE.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Failure messages take the same path as ordinary toasts.
     */
    public static void showErrorToast(String message) {
        showToast(message);
    }
}
