/*
 * Adds a shared set of query parameters to WebView URLs whose domain is whitelisted, and passes
 * bridge messages, scheme launches and downloads on to helper classes. appendCommonParams fills
 * one map from the service locator, static game state, the locale and the device. It then removes
 * or keeps query keys that are already in the URL and appends the rest after a '?' or '&'. The
 * object keeps no state, and every URL, changed or not, leaves through the same final query filter
 * call.
 */
package osdk.inner.webview_impl.params

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.webkit.WebView
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.osdk.inner.host_api.applog.IAppLogService
import com.bytedance.osdk.inner.host_api.cloud.CloudManager
import com.bytedance.osdk.inner.host_api.core.ICoreDataService
import com.bytedance.osdk.inner.host_api.core.IPluginContext
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus
import com.bytedance.osdk.inner.host_api.host.ALogger
import com.bytedance.osdk.inner.host_api.host.CachedDataUtils
import com.bytedance.osdk.inner.host_api.util.AppInfoUtil
import com.bytedance.osdk.inner.host_api.util.DebugUtils
import com.bytedance.osdk.inner.host_api.util.DeviceInfo
import com.bytedance.osdk.inner.host_api.util.HashUtil
import com.bytedance.osdk.inner.host_api.util.StringUtil
import com.bytedance.osdk.inner.host_api.util.UriUtils
import com.bytedance.osdk.inner.login_api.settings.AccessTokenConfig
import com.bytedance.osdk.inner.webview_impl.webview.WebViewService
import com.bytedance.osdk.inner.webview_impl.bridge.base.util.DownloadFileUtil
import osdk.inner.webview_impl.domain.DomainUtil
import osdk.inner.webview_impl.util.SchemeActivityUtil
import osdk.inner.webview_impl.jsbridge.JsBridgeRegistry
import osdk.inner.webview_impl.cutout.ConcaveScreenUtils
import osdk.inner.webview_impl.cutout.DisplayUtils
import com.bytedance.reader_apk.d
import com.bytedance.sdk.bridge.b
import com.bytedance.sdk.bridge.f
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.util.Locale

/**
 * Holds no fields, so each method works only from its arguments and global services.
 */
object BridgeUrlHelper {

    /**
     * 判断该URL是否属于白名单域名
     */
    fun isBridgeUrl(url: String?): Boolean {
        // The whitelist check is the only gate for appendCommonParams: a URL that fails it gets no
        // added parameters.
        return DomainUtil.isWhitelisted(url)
    }

    /**
     * 初始化Bridge
     */
    fun initBridge() {
        // The configuration is built and handed over before either registry runs.
        val config = b.a()
            .a(false)
            .b(true)
            .a()
        f.b.b(config)
        try {
            // If this registration throws, the JS registry below is skipped and the error is only
            // logged.
            BridgeRegistry.getInstance().registerBridges()
            JsBridgeRegistry.getInstance().registerBridges()
        } catch (e: Exception) {
            ALogger.e("BridgeService", e.localizedMessage)
        }
    }

    /**
     * 判断能否处理该URL
     */
    fun canHandleUrl(url: String?): Boolean {
        // A null URL returns false without reaching JsBridgeManager.
        return url != null && JsBridgeManager.canHandleUrl(url)
    }

    /**
     * 处理JS桥接消息
     */
    fun delegateMessage(webView: WebView, url: String): Boolean {
        return JsBridgeManager.delegateMessage(webView, url)
    }

    /**
     * 添加公共参数至URL
     */
    fun appendCommonParams(url: String?, attachments: Bundle?, context: Context?): String? {
        // The original URL is kept here until the whole build succeeds, so any failure returns the
        // input unchanged, apart from the final filter.
        var resultUrl = url
        if (isBridgeUrl(resultUrl)) {
            val commonParams = HashMap<String, Any?>()
            var exception: Exception? = null
            // Declared lateinit because the lookup can throw; the second stage, which reads it,
            // runs only when the first stage set no exception.
            lateinit var iCoreDataService: ICoreDataService
            var applicationContext: Context? = null
            try {
                iCoreDataService = ServiceManager.getService(ICoreDataService::class.java)
                val iAppLogService = ServiceManager.getService(IAppLogService::class.java)
                applicationContext = GameStaticStatus.getAppContext()
                commonParams["from_source"] = attachments?.getString(WebViewService.getFromSource()) ?: ""
                commonParams["req_id"] = System.currentTimeMillis().toString()
                commonParams["openudid"] = GameStaticStatus.getUserLoginOpenId()
                commonParams["open_id"] = GameStaticStatus.getUserLoginOpenId()
                commonParams["platform"] = "0" // 平台类型
                commonParams["version_name"] = AppInfoUtil.getAppVersionName(applicationContext)
                commonParams["version_code"] = iCoreDataService.hostVersion.first
                commonParams["app_name"] = AppInfoUtil.getAppName(applicationContext)
                commonParams["language"] = Locale.getDefault().language
                commonParams["bd_did"] = iAppLogService.did
                commonParams["iid"] = iAppLogService.iid
                commonParams["device_platform"] = "android"

                // mobile_access_token is added only when four things hold: bridge params are
                // enabled, the app is stand-alone, a context was passed and the cached token is
                // non-empty.
                if (AccessTokenConfig.getInstance().bridgeCommonParams) {
                    commonParams["access_token"] = GameStaticStatus.getUserLoginAccessToken()

                    if (CloudManager.getInstance().isStandAlone) {
                        val mobileAccessToken = CachedDataUtils.getString("stand_alone_phone_login_token", "")

                        if (context != null) {
                            if (!TextUtils.isEmpty(mobileAccessToken)) {
                                commonParams["mobile_access_token"] = mobileAccessToken
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure in this stage skips all URL building below, so no parameters are
                // appended at all.
                exception = e
            }
            if (exception == null) {
                try {
                    var osVersion = Build.VERSION.RELEASE
                    // Keeps at most the first 10 characters: "13" stays as it is, while a
                    // 14-character release string is cut to its first 10.
                    if (osVersion != null && osVersion.length > 10) {
                        osVersion = osVersion.substring(0, 10)
                    }
                    commonParams["os_version"] = osVersion!! //系统版本
                    commonParams["sdk_language"] =
                        Locale.getDefault().language + "-" + Locale.getDefault().country
                    commonParams["app_region"] = Locale.getDefault().country

                    commonParams["channel_op"] = "bsdk"
                    commonParams["channel"] = "bsdk"

                    if (context != null) {
                        val channelId = d.a(context)
                        if (StringUtil.isNotNullOrEmpty(channelId)) {
                            commonParams["channel_id"] = channelId
                        }
                    }
                    commonParams["device_type"] = Build.MODEL
                } catch (ex: Exception) {
                }
                try {
                    commonParams["usdk_version"] = iCoreDataService.hostVersion.first
                    commonParams["channel_version"] = iCoreDataService.hostVersion.first
                    commonParams["userid_b"] = HashUtil.longHashCode(GameStaticStatus.getCustomGameUserId()).toString()
                    commonParams["user_type"] = "game_account"
                    commonParams["aid"] = iCoreDataService.config?.appId
                    commonParams["os"] = "android"
                    commonParams["status_bar_height"] = ConcaveScreenUtils.getCutoutHeightDp(context).toInt().toString()//状态栏高度 dp
                    commonParams["is_concave_screen"] = ConcaveScreenUtils.detectNotch(context).toString()

                    //自定义参数
                    if (resultUrl != null && !resultUrl.startsWith("https://help.gamedesk.example")) {
                        val netUtils =
                            ServiceManager.getService(IPluginContext::class.java).netUtils
                        val customParams = netUtils?.customParams
                        commonParams["custom"] = customParams
                    }

                    val isSnssdkCsUrl = resultUrl?.contains("help.socialdesk.example") ?: false
                    // The device details are added only when the URL contains one of the two help
                    // host strings.
                    if (isSnssdkCsUrl || resultUrl?.contains("help.gamedesk.example") ?: false) {
                        commonParams["total_space"] = DeviceInfo.getRomTotalSize(context)
                        commonParams["free_space"] = DeviceInfo.getRomAvailableSize(context)
                        commonParams["carrier"] = ""
                        commonParams["net"] = DeviceInfo.getNetworkType(context)
                        commonParams["break_jail"] = DeviceInfo.isRooted().toString()
                        commonParams["battery"] = DeviceInfo.getBattery(context).toString()
                        commonParams["os_language"] = DeviceInfo.getSystemLanguage()
                    }

                    //状态栏高度
                    commonParams["status_bar_height"] = getStatusBarHeight(context)
                    commonParams["package_channel"] = ServiceManager.getService(ICoreDataService::class.java).getPackageChannel()
                    commonParams["app_version_code"] = AppInfoUtil.getAppVersionCode(applicationContext).toString()
                    commonParams["is_support_bytepay"] = "1"
                    commonParams["device_brand"] = Build.BRAND

                    var sb = StringBuilder(resultUrl)

                    //检查是否有查询参数
                    val oriUrl = sb.toString()
                    val hasQuery = oriUrl.indexOf('?') >= 0
                    if (!hasQuery) {
                        //若URL没有查询参数则在尾部添加“？”
                        sb.append("?")
                    } else {
                        //若URL已有查询参数则在尾部添加“&”
                        sb.append("&")
                    }

                    //PPE/BOE
                    if (context != null) {
                        val isPpeOpen = DebugUtils.isPpeOpen(context)
                        val isBoeOpen = DebugUtils.isBoeOpen(context)
                        // BOE is checked first so that, when both are on, the PPE header written
                        // next wins.
                        if (isBoeOpen) {
                            commonParams["x_tt_env"] = DebugUtils.getBoeHeader(context)
                        }

                        if (isPpeOpen) {
                            commonParams["x_tt_env"] = DebugUtils.getPpeHeader(context)
                            commonParams["x_use_ppe"] = "1"
                        }
                    }
                    // Parsed from the URL before the separator was appended, so the query lookups
                    // see only the caller's own parameters.
                    val oriUri = Uri.parse(oriUrl)

                    // 组合query参数对
                    val params: MutableList<Pair<String, String>> = ArrayList()
                    val entries: MutableSet<MutableMap.MutableEntry<String, Any?>> = commonParams.entries
                    val iterator = entries.iterator()
                    // A missing bundle or key reads as false, so by default clashing keys are
                    // removed from the URL and replaced.
                    val override = attachments?.getBoolean("common_params_override") ?: false
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        if (override) {
                            //若Query参数已存在，则不使用公共参数进行覆盖
                            if (UriUtils.findQuery(oriUri, sb, entry.key) > 0) {
                                continue
                            }
                        } else {
                            //若Query参数已存在，则删除
                            sb = UriUtils.removeQuery(oriUri, sb, entry.key)
                        }
                        // Kotlin's toString on a null value gives the text "null", so null entries
                        // are still sent.
                        params.add(Pair(entry.key, entry.value.toString()))
                    }
                    // 追加公共参数
                    sb.append(NetworkUtils.format(params, "UTF-8"))
                    // Assigned last, so an exception anywhere above leaves resultUrl as the input.
                    resultUrl = sb.toString()
                } catch (ex: Exception) {
                    // The error is kept only so that it can be printed below; the method still
                    // returns normally.
                    exception = ex
                }
            }
            if (exception != null) {
                exception.printStackTrace()
            }
        }
        // Each path, whether or not parameters were added, passes through this call.
        return com.bytedance.frameworks.baselib.network.queryfilter.d.a().d(resultUrl)
    }

    /**
     * 启动Activity
     */
    fun startActivity(view: WebView?, url: String): Boolean {
        return SchemeActivityUtil.startActivity(view, url)
    }

    /**
     * Forwards the URL to DownloadFileUtil and returns its answer.
     */
    fun tryDownload(url: String): Boolean {
        return DownloadFileUtil.tryDownload(url)
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels and converts it to a whole dp
     * string.
     */
    fun getStatusBarHeight(context: Context?): String {
        val resources = context?.resources
        val resourceId = context?.getResources()
            ?.getIdentifier("status_bar_height", "dimen", "android")
        var height = 0
        // With a null context or a missing resource the height stays 0, and that 0 is still passed
        // to the conversion.
        if (resourceId != null && resourceId > 0 && resources != null) {
            height = resources.getDimensionPixelSize(resourceId)
        }
        return DisplayUtils.pxToDpInt(context, height.toFloat()).toString()
    }
}
