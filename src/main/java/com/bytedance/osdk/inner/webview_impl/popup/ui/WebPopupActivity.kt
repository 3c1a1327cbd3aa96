/*
 * Shows a PopupWebView taken from PopupController for the popup type and item id in its Intent,
 * and finishes at once if none is returned. It adds the view to its container and becomes the
 * view's IPageController, so page requests to close, open links or change orientation are handled
 * here. On destroy it detaches the view, hands it back through PopupController.releaseWebView and
 * tells PopupManager that the popup window with the Intent's id was dismissed. Navigation bars,
 * the title bar and the editor are never shown, and finish turns off the closing animation.
 */
package com.bytedance.osdk.inner.webview_impl.popup.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.osdk.inner.host_api.host.ALogger
import com.bytedance.osdk.inner.host_api.popup.PopupManager
import com.bytedance.osdk.inner.webview_api.bridge.IPageController
import com.bytedance.osdk.inner.webview_impl.R
import com.bytedance.router.j
import osdk.inner.webview_impl.cache.PopupController

class WebPopupActivity : Activity(), IPageController {
    /**
     * Null when takeWebView returned nothing; onDestroy then only reports the dismissal.
     */
    private var mWebView: PopupWebView? = null
    private lateinit var mWebViewContainer: FrameLayout

    /**
     * attach runs before addView so the view already has this Activity as its context; the
     * transparent background, like the container's, lets the popup show over what is behind it.
     */
    private fun attachWebView(webView: PopupWebView) {
        webView.attach(this)
        webView.setPageController(this)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        mWebViewContainer.addView(webView, layoutParams)
        webView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Removal errors are logged rather than thrown, so releaseWebView and the dismissal report in
     * onDestroy still run.
     */
    private fun detachWebView(webView: PopupWebView) {
        webView.detach()
        webView.setPageController(null)
        if (webView.parent != null) {
            try {
                val viewGroup = webView.parent as? ViewGroup
                viewGroup?.removeView(webView)
            } catch (e: Exception) {
                ALogger.e(TAG, "WebView remove error", e)
            }
        }
        PopupController.releaseWebView(webView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.union_popup_activity_web_popup)
        mWebViewContainer = findViewById(R.id.webview_container)
        mWebViewContainer.setBackgroundColor(Color.TRANSPARENT)

        // Missing extras give type -1 and id 0; PopupController decides whether any view matches
        // them.
        val type = intent.getIntExtra(KEY_POPUP_TYPE, -1)
        val id = intent.getLongExtra(KEY_POPUP_ITEM_ID, 0)

        val webView = PopupController.takeWebView(type, id)
        if (webView == null) {
            finish()
        } else {
            mWebView = webView
            attachWebView(webView)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() with 0, 0, so the popup closes without a transition
        // animation.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dismissal below is reported even when no WebView was attached; a missing window id
        // is reported as 0.
        if (mWebView != null) {
            detachWebView(mWebView!!)
        }
        val popupWindowId = intent.getIntExtra(KEY_POPUP_WINDOW_ID, 0)
        PopupManager.onPopupWindowDismiss(popupWindowId)
    }

    override fun openUrlByOutBrowser(url: String?) {
        // As in openUrl, a link that can't be parsed or opened is dropped.
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            this.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    override fun openByNewWebView(
        url: String?,
        title: String?,
        pageName: String?,
        enterFrom: String?
    ): Boolean {
        return false
    }

    override fun goUpPage(): Boolean {
        return false
    }

    override fun goTabHomePage(
        url: String?,
        title: String?,
        pageName: String?,
        enterFrom: String?
    ): Boolean {
        return false
    }

    /**
     * sslocal URLs are handed to j with page_enter_from set to popwindow, and any other scheme is
     * opened with ACTION_VIEW; null or blank URLs and failures to start an Activity are ignored.
     */
    override fun openUrl(url: String?, title: String?) {
        if (url.isNullOrBlank()) {
            return
        }

        val uri = Uri.parse(url)
        if (uri.scheme == "sslocal") {
            j
                .a(this, url)
                .a("page_enter_from", "popwindow")
                .a()
        } else {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Example: "portrait" gives SENSOR_PORTRAIT, "landscape" gives SENSOR_LANDSCAPE, and any other
     * non-empty value such as "auto" gives SENSOR; a null or empty value leaves the orientation
     * unchanged.
     */
    override fun setOrientation(orientation: String?) {
        if (orientation.isNullOrEmpty()) {
            return
        }
        requestedOrientation = when (orientation) {
            URL_PARAM_ORIENTATION_PORTRAIT -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }

            URL_PARAM_ORIENTATION_LANDSCAPE -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }

            else -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
    }

    override fun showNavBar() {
        // 不展示导航栏
    }

    override fun hideNavBar() {
        // 不展示导航栏
    }

    override fun showWebEditor(url: String?) {
        // 不展示网页编辑器
    }

    override fun enableNavBar(enable: Boolean) {
        // 不涉及
    }

    override fun enableTitleBar(enable: Boolean) {
        // 不展示标题栏
    }

    /**
     * Always reports the close as handled, because finishing the Activity closes the popup.
     */
    override fun doClose(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val TAG = "WebPopupActivity"

        /**
         * Intent extra keys read in onCreate and onDestroy, so whoever starts this Activity must
         * set them under these names.
         */
        const val KEY_POPUP_TYPE = "popup_type"
        const val KEY_POPUP_ITEM_ID = "popup_item_id"
        const val KEY_POPUP_WINDOW_ID = "popup_window_id"

        private const val URL_PARAM_ORIENTATION_PORTRAIT = "portrait"
        private const val URL_PARAM_ORIENTATION_LANDSCAPE = "landscape"
    }
}
