package osdk.inner.webview_impl.router

import android.content.Context

import com.bytedance.osdk.inner.host_api.core.ICoreDataService
import com.bytedance.router.j
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

object WebViewRouter {
    /**
     * Needs ICoreDataService and its config with appId available when called, since the custom
     * scheme is built from them.
     */
    fun registerRoutes(app: Context) {
        j.a(app, hashMapOf("//webview" to WebRouteConstants.webActivityName))
        // Scheme is "snssdk" followed by the host app id; "sslocal" is accepted as an alias.
        j.b(
            "snssdk${ServiceManager.getService(ICoreDataService::class.java).config.appId}"
        ).a("sslocal").a("bt.notify", RouteLauncher::class.java)
    }
}
