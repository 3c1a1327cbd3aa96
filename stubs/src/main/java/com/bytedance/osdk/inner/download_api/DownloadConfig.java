// Stand-in for the host SDK's download request: URL, target folder and mime type.
package com.bytedance.osdk.inner.download_api;

import android.content.Context;

public class DownloadConfig {
    private final Context context;
    private final String url;
    private final String filePath;
    private final String mimeType;

    private DownloadConfig(Builder builder) {
        context = builder.context;
        url = builder.url;
        filePath = builder.filePath;
        mimeType = builder.mimeType;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public static class Builder {
        private final Context context;
        private final String url;
        private String filePath;
        private String mimeType;

        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
