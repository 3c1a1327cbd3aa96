/*
 * Holds the web view settings, each with a built-in default: domain and scheme lists, a timeout,
 * an instance cap, toast texts and download suffix-to-MIME rules. getConfig asks
 * SettingsJsonParser for the "webview_config" entry and falls back to a new default instance when
 * the parser returns null. Each SerializedName annotation gives the JSON key its field is read
 * under. Each method first calls PatchProxy.proxy, and when that result is non-null it returns
 * that result instead of running its own body.
 */
package osdk.inner.webview_impl.config;

import com.bytedance.osdk.inner.host_api.cloud.SettingsJsonParser;
import com.bytedance.osdk.inner.host_api.util.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.List;

public class WebViewConfig {

    /**
     * Consulted by PatchProxy.proxy in getConfig; the nested class keeps its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Default domain strings under key safe_domain; they mix http and https, and some end with a
     * slash. Arrays.asList gives a fixed-size list, so add or remove on this default throws
     * UnsupportedOperationException.
     */
    @SerializedName("safe_domain")
    public List<String> safeDomains = Arrays.asList(
            "https://store.gamesvc.example",
            "https://store-test.gamesvc.example",
            "https://store.cloudsvc.example",

            "http://partner-dev.corpnet.example",
            "https://api.mobilesvc.example",
            "http://api.mobilesvc.gw.intranet.example/",
            "https://api.mobilesvc.gw.intranet.example/",

            "http://api.dev.corpnet.example",
            "http://video-qa.mobilesvc.example",
            "http://video-qa.gamesvc.example",

            "http://api.gamesvc.gw.intranet.example",
            "https://api.gamesvc.gw.intranet.example",

            "https://api.gamesvc.example",
            "https://host-api.gamesvc.example",
            "http://host-api.gamesvc.gw.intranet.example",
            "https://storage-dev.intranet.example",
            "https://storage.intranet.example",
            "https://static.assetcdn.example",

            "http://user-api.gamesvc.gw.intranet.example",
            "https://user-api.gamesvc.gw.intranet.example",
            "https://user-api.gamesvc.example",

            "http://wallet-dev.intranet.example",
            "https://wallet-dev.intranet.example",

            "https://checkout.paysvc-a.example",

            "https://checkout.paysvc-b.example"
    );
    /**
     * Timeout in milliseconds; the default 60000 is 60 seconds.
     */
    @SerializedName("web_overtime_time")
    public long overtimeMillis = 60000;

    // 最大容许 webView 实例数
    @SerializedName("max_webview_count")
    public int maxWebviewCount = 3;

    /**
     * Default scheme strings under key activity_scheme, also a fixed-size list.
     */
    @SerializedName("activity_scheme")
    public List<String> activitySchemes = Arrays.asList(
            "ttcjpay://dypay/cashier",
            "dypay1128://",
            "ttcjpay://dypay/awemelite",
            "dypay2329://"
    );

    /**
     * The default text says the app is not installed.
     */
    @SerializedName("start_activity_fail_toast")
    public String startActivityFailToast = "当前应用未安装";

    /**
     * One default rule, mapping the .apk suffix to the Android package archive MIME type.
     */
    @SerializedName("download_info_list")
    public List<DownloadInfo> downloadInfoList = Arrays.asList(
            new DownloadInfo(".apk", "application/vnd.android.package-archive")
    );

    @SerializedName("start_download_toast")
    public String startDownloadToast = "开始下载";

    // 正在下载
    @SerializedName("is_downloading_toast")
    public String isDownloadingToast = "当前正在下载中";

    // 继续下载
    @SerializedName("continue_download_toast")
    public String continueDownloadToast = "继续下载";

    // 下载失败
    @SerializedName("download_fail_toast")
    public String downloadFailToast = "下载失败";

    // 重新下载
    @SerializedName("restart_download_toast")
    public String restartDownloadToast = "重新下载";


    /**
     * Pairs a file suffix with its MIME type; isInvalid reports whether either half is missing.
     */
    public static class DownloadInfo {

        public static ChangeQuickRedirect changeQuickRedirect;

        // 后缀名
        @SerializedName("download_suffix")
        public String downloadSuffix;
        // 对应的mime
        @SerializedName("mime_type")
        public String mimeType;

        /**
         * Leaves both fields null, so an instance made here reports isInvalid true until both
         * fields are set.
         */
        public DownloadInfo() {

        }

        public DownloadInfo(String downloadSuffix, String mimeType) {
            this.downloadSuffix = downloadSuffix;
            this.mimeType = mimeType;
        }

        public boolean isInvalid() {
            PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f40c0d340473c303238915515347bde8");
            if (redirect != null) {
                return (Boolean) redirect.result;
            }
            // True when StringUtil.isNullOrEmpty flags either field, so a rule with only a suffix,
            // such as ".apk" with no MIME type, counts as invalid.
            return StringUtil.isNullOrEmpty(downloadSuffix) || StringUtil.isNullOrEmpty(mimeType);
        }
    }

    public static WebViewConfig getConfig() {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "fd1356525ddd448cc58f2296b071b109");
        if (redirect != null) {
            return (WebViewConfig) redirect.result;
        }
        // This method keeps no cached instance, so each call goes back to the parser.
        WebViewConfig config = (WebViewConfig) SettingsJsonParser.parse(WebViewConfig.class, "webview_config");
        // A null parse result falls back to the field defaults above.
        if (config == null) {
            config = new WebViewConfig();
        }
        return config;
    }
}
