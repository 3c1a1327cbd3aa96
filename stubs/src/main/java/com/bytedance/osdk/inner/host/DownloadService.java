// Stand-in for the host SDK's download service: downloads with HttpURLConnection on a background thread
// into the configured folder (file named after the URL path), keeps one task per URL, and opens a finished
// file with ACTION_VIEW.
package com.bytedance.osdk.inner.host;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.osdk.inner.download_api.DownloadConfig;
import com.bytedance.osdk.inner.download_api.DownloadData;
import com.bytedance.osdk.inner.download_api.DownloadResult;
import com.bytedance.osdk.inner.download_api.IDownloadListener;
import com.bytedance.osdk.inner.download_api.IDownloadService;
import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.host_api.network.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DownloadService implements IDownloadService {
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    @Override
    public DownloadData queryDownloadInfo(String url) {
        Task task = tasks.get(url);
        return task != null ? new DownloadData(task.status) : null;
    }

    @Override
    public void startDownload(DownloadConfig config, IDownloadListener listener) {
        String name = Uri.parse(config.getUrl()).getLastPathSegment();
        Task task = new Task(config, listener, new File(config.getFilePath(), name != null ? name : "download"));
        tasks.put(config.getUrl(), task);
        run(task, false);
    }

    @Override
    public void resumeDownload(String url) {
        Task task = tasks.get(url);
        if (task != null && (task.status == DownloadData.STATUS_FAILED || task.status == DownloadData.STATUS_PAUSED)) {
            run(task, true);
        }
    }

    @Override
    public void restartDownload(String url) {
        Task task = tasks.get(url);
        if (task == null || task.status == DownloadData.STATUS_PENDING || task.status == DownloadData.STATUS_DOWNLOADING) {
            return;
        }
        task.file.delete();
        run(task, false);
    }

    @Override
    public void startInstall(String url) {
        Task task = tasks.get(url);
        if (task == null || task.status != DownloadData.STATUS_FINISHED) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(task.file), task.config.getMimeType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            task.config.getContext().getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ALogger.w("DownloadService", "no app opens " + task.file);
        }
    }

    private void run(final Task task, final boolean resume) {
        task.status = DownloadData.STATUS_PENDING;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(task, resume);
            }
        }, "host-download");
        thread.setDaemon(true);
        thread.start();
    }

    // Answers the listener once the transfer starts (0) or fails to start (1, 3 on resume, 7 no space).
    private void download(Task task, boolean resume) {
        boolean answered = false;
        int code = -1;
        HttpURLConnection connection = null;
        try {
            File dir = task.file.getParentFile();
            dir.mkdirs();
            long offset = resume && task.file.exists() ? task.file.length() : 0;
            connection = (HttpURLConnection) new URL(task.config.getUrl()).openConnection();
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLengthLong();
            if (length > dir.getUsableSpace()) {
                task.status = DownloadData.STATUS_FAILED;
                answer(task, resume, new DownloadResult(DownloadResult.STATUS_NO_SPACE, code, "not enough disk space"));
                return;
            }
            task.status = DownloadData.STATUS_DOWNLOADING;
            answer(task, resume, new DownloadResult(DownloadResult.STATUS_SUCCESS, code, null));
            answered = true;
            // 206: the server honoured the Range header, so append to the partial file.
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(task.file, code == 206);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            task.status = DownloadData.STATUS_FINISHED;
        } catch (IOException e) {
            task.status = DownloadData.STATUS_FAILED;
            if (!answered) {
                int status = resume ? DownloadResult.STATUS_RESUME_FAILURE : DownloadResult.STATUS_FAILURE;
                answer(task, resume, new DownloadResult(status, code, e.toString()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void answer(final Task task, final boolean resume, final DownloadResult result) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (resume) {
                    task.listener.onResumeDownload(result);
                } else {
                    task.listener.onStartDownload(result);
                }
            }
        });
    }

    private static final class Task {
        final DownloadConfig config;
        final IDownloadListener listener;
        final File file;
        volatile int status = DownloadData.STATUS_PENDING;

        Task(DownloadConfig config, IDownloadListener listener, File file) {
            this.config = config;
            this.listener = listener;
            this.file = file;
        }
    }
}
