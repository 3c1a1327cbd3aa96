/*
 * Shows a web page inside a fragment: a nested-scroll WebView wrapped by AgentWeb fills the web
 * root, with a title bar above it and a bottom bar below it holding back, forward, refresh and
 * close buttons. The start URL comes from the arguments, and its query parameters are read twice.
 * setUrlInfo, called from initWebAgent, sets the back priority and whether each bar stays fixed.
 * handleUrl, called at the end of onViewCreated, sets bar visibility, background colour,
 * status-bar font and orientation, or refuses the URL outright. The JS bridge modules are
 * registered on each onResume and unregistered in onDestroyView, and the page gets
 * visible/invisible events on resume and pause. mWebView must exist before initWebAgent and
 * handleUrl run, because both dereference it with !!.
 */
package com.bytedance.osdk.inner.webview_impl.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bytedance.osdk.inner.host_api.global.GameStaticStatus
import com.bytedance.osdk.inner.host_api.host.ALogger
import com.bytedance.osdk.inner.host_api.util.DebugUtils
import com.bytedance.osdk.inner.host_api.util.OSVersionUtils
import com.bytedance.osdk.inner.host_api.util.TimeCostUtils
import com.bytedance.osdk.inner.webview_api.AgentWebSettingsCompat
import com.bytedance.osdk.inner.webview_api.bridge.IBridgePageTopCallback
import com.bytedance.osdk.inner.webview_api.bridge.IPageController
import com.bytedance.osdk.inner.webview_api.client.GChromeClient
import com.bytedance.osdk.inner.webview_api.client.GChromeClient21
import com.bytedance.osdk.inner.webview_api.client.GWebViewClient
import com.bytedance.osdk.inner.webview_api.client.GWebViewClient21
import com.bytedance.osdk.inner.webview_api.client.IChromeClientListener
import com.bytedance.osdk.inner.webview_api.client.IWebViewUrlHandler
import com.bytedance.osdk.inner.webview_impl.R
import com.bytedance.osdk.inner.webview_impl.bridge.api.apppage.AppPageBridgeModule
import com.bytedance.osdk.inner.webview_impl.bridge.api.pagetop.PageTopBridgeModuleImpl
import com.bytedance.osdk.inner.webview_impl.webview.custom.LinkageLayout
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.js.auth.AuthenticateModule
import com.bytedance.sdk.bridge.js.spec.JsEventDispatcher
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView

import org.json.JSONObject

import osdk.inner.webview_impl.activity.WebViewActivityStack
import osdk.inner.webview_impl.activity.WebViewActivity
import osdk.inner.webview_impl.page.BasePageBridge
import osdk.inner.webview_impl.cutout.ConcaveScreenUtils
import osdk.inner.webview_impl.keyboard.KeyboardHeightHelper
import osdk.inner.webview_impl.keyboard.KeyboardListener
import osdk.inner.webview_impl.params.BridgeUrlHelper

/**
 * Acts as IPageController for AppPageBridgeModule, which receives this fragment, and as
 * IChromeClientListener for title updates. It is the URL handler of mWebClient and a back listener
 * of the hosting WebViewActivity.
 */
class ByteWebFragment : Fragment(), View.OnClickListener, IPageController, IChromeClientListener, IWebViewUrlHandler,
    WebViewActivity.OnBackPressListener {

    /**
     * Null until initWebAgent runs; every navigation call through it uses safe calls, so a click
     * before creation does nothing.
     */
    private var mAgentWeb: AgentWeb? = null
    /**
     * Assigned in onViewCreated; onActivityResult reads it without a check, so it relies on the
     * view having been created first.
     */
    private lateinit var mGChromeClient: GChromeClient

    /**
     * Created in onViewCreated and passed to AgentWeb through setWebView; bridge registration,
     * visibility events and onPause use this reference.
     */
    private var mWebView: WebView? = null
    /**
     * The back and forward buttons start disabled and are re-enabled from the history state on
     * every finished page.
     */
    private var btnBack: ImageView? = null
    private var btnSecondBack: ImageView? = null
    private var btnForward: ImageView? = null

    private var mAuthenticateModule: AuthenticateModule? = null
    private var mPageTopBridgeModule: BasePageBridge? = null
    private var mAppPageBridgeModule: AppPageBridgeModule? = null
    /**
     * Attached in listenToKeyboard and detached in onDetach; onConfigurationChanged passes it each
     * new orientation.
     */
    private var mKeyBoardManager: KeyboardHeightHelper? = null

    /**
     * -1 never equals a real Configuration orientation, so the first configuration change always
     * counts as an orientation change.
     */
    private var mLastOrientation: Int = -1
    /**
     * Natural height of the title bar, measured once in onViewCreated; used to restore the bar
     * after it has been collapsed to height 0. It stays 0 if the bar is missing.
     */
    private var mTitleHeight = 0
    /**
     * These two flags are changed only by enableTitleBar and enableNavBar. The keyboard listener
     * and onConfigurationChanged leave a disabled bar untouched.
     */
    private var mEnableTitleBar = true
    private var mEnableNavBar = true
    private var mReferer: String? = null
    /**
     * Taken from the enter_from query parameter in handleUrl. "live_pay" makes the close button
     * remove only this activity instead of finishing every web activity.
     */
    private var mEnterFrom: String? = null
    /**
     * From the back_priority query parameter, defaulting to "0". "1" makes the back key and the
     * second back button go back in web history first.
     */
    private var mBackPriority = URL_PARAM_CLOSE
    /**
     * "scene_live_pay" turns on the timing reports in onPageFinished.
     */
    private var mFromScene: String? = null

    //Android L 以下使用 GWebViewClient，其余使用 GWebViewClient21
    private val mWebClient: GWebViewClient =
        if (OSVersionUtils.isAndroidLLower()) object : GWebViewClient() {
            // Both client variants do the same work. The field is initialised at construction,
            // before onViewCreated finds the buttons, so the safe calls skip any page finish that
            // arrives before the buttons exist.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                btnBack?.isEnabled = view?.canGoBack() == true
                btnForward?.isEnabled = view?.canGoForward() == true
                //直播支付场景上报收银台打开耗时
                if ("scene_live_pay" == mFromScene) {
                    // Runs on every finished page in the live-pay scene. Each navigation reports
                    // call_cashier again and registers a new start stamp for pay_from_cashier.
                    TimeCostUtils.sendTimeConsuming("pay", "call_cashier", true, 0, "success")
                    TimeCostUtils.registerStartStamp("pay", "pay_from_cashier")
                }
            }
        } else object : GWebViewClient21() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                btnBack?.isEnabled = view?.canGoBack() == true
                btnForward?.isEnabled = view?.canGoForward() == true
                if ("scene_live_pay" == mFromScene) {
                    TimeCostUtils.sendTimeConsuming("pay", "call_cashier", true, 0, "success")
                    TimeCostUtils.registerStartStamp("pay", "pay_from_cashier")
                }
            }
        }

    /**
     * The order matters: the clients must exist before initWebAgent hands them to the builder,
     * mWebView before the JS bridge delegate and initWebAgent, and the title must be measured
     * before any landscape collapse.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to "scene_default" when the key is absent, but gives null when there are no
        // arguments at all.
        mFromScene = arguments?.getString("key_from_scene", "scene_default")
        mGChromeClient = if (OSVersionUtils.isAndroidLLower()) GChromeClient() else GChromeClient21()
        mGChromeClient.setupChooseFilePresenter(activity)
        mGChromeClient.setChromeListener(this)
        // Makes the client route URLs to handleUrl.
        mWebClient.setUrlHandler(this)
        btnBack = requireView().findViewById(R.id.btn_back)
        btnSecondBack = requireView().findViewById(R.id.btn_second_back)
        // openUrl sets this flag, so only pages opened from the bridge show the second back
        // button.
        if (arguments != null) {
            val byteOpenBridgeInternal = arguments!!.getBoolean("byte_open_bridge_internal")
            if (byteOpenBridgeInternal) {
                btnSecondBack?.visibility = View.VISIBLE
            }
        }
        mReferer = arguments?.getString(WebViewService.getReferer())
        btnForward = requireView().findViewById(R.id.btn_forward)
        val title = arguments?.getString(WebViewService.getByteTitle())
        requireView().findViewById<TextView>(R.id.tv_title)?.text = title
        requireView().findViewById<ImageView>(R.id.btn_back)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_second_back)?.setOnClickListener(this)
        // Buttons stay disabled until the first onPageFinished checks the history.
        requireView().findViewById<ImageView>(R.id.btn_back)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_forward)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_forward)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_refresh)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_close)?.setOnClickListener(this)
        // The notch must be detected before setStatusBarStubHeight asks for the cutout height.
        ConcaveScreenUtils.detectNotch(activity)
        setStatusBarStubHeight()
        val drawable = resources.getDrawable(R.drawable.gsdk_icon_web_rollback)
        val padding = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val iconSize = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
        // setCompoundDrawables draws using the drawable's own bounds, so without these bounds the
        // icon would not appear.
        drawable.setBounds(0, 0, iconSize, iconSize)
        requireView().findViewById<TextView>(R.id.btn_close)?.setCompoundDrawables(drawable, null, null, null)
        requireView().findViewById<TextView>(R.id.btn_close)?.compoundDrawablePadding = padding
        mWebView = NestedScrollAgentWebView(activity)
        JsBridgeManager.delegateJavaScriptInterface(mWebView!!)
        initWebAgent(view)

        listenToKeyboard()
        // Measuring with UNSPECIFIED gives the bar's natural height whatever its current layout
        // params, so mTitleHeight is correct even if the bar is collapsed right after.
        requireView().findViewById<RelativeLayout>(R.id.web_title)?.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        mTitleHeight = requireView().findViewById<RelativeLayout>(R.id.web_title)?.measuredHeight ?: 0
        // Starting in landscape collapses the title bar to height 0 and goes fullscreen.
        // Reassigning layoutParams is what makes the view apply the changed height.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<RelativeLayout>(R.id.web_title)?.run {
                layoutParams?.height = 0
                layoutParams = layoutParams
            }
            hideStatusBar()
        }
        // The listener's Boolean is forwarded to the page as the nav bar's visibility.
        requireView().findViewById<LinkageLayout>(R.id.linkage_layout)?.setBottomListener {
            mWebView?.let { it1 -> callbackH5OnShowNavigationBar(it, it1) }
        }

        initWebEditor()
        // Gets the raw argument URL, without the common parameters, so the query flags read here
        // are the caller's own.
        handleUrl(mWebView!!, arguments?.getString(WebViewService.getByteUrl()))
    }

    private fun setStatusBarStubHeight() {
        // The cast requires the stub's parent to be a RelativeLayout. The stub takes the cutout
        // height so the title bar sits below the notch.
        val params = requireView().findViewById<View>(R.id.status_bar_stub).layoutParams as RelativeLayout.LayoutParams
        params.height = ConcaveScreenUtils.getCutoutHeightPx(activity).toInt()
        requireView().findViewById<View>(R.id.status_bar_stub).layoutParams = params
    }


    private fun initWebEditor() {
    }

    /**
     * Sends view.onNavBarVisible with {"visible": true|false} to the page. A failure is printed
     * and not rethrown.
     */
    private fun callbackH5OnShowNavigationBar(visible: Boolean, webView: WebView) {
        try {
            val params = JSONObject()
            params.put("visible", visible)
            JsEventDispatcher.instance.sendEvent("view.onNavBarVisible", params, webView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With the keyboard shown, enabled bars are hidden in landscape and kept visible in portrait;
     * when it hides, enabled bars return. For example, in landscape with both bars enabled,
     * opening the keyboard sets both to GONE and closing it sets both back to VISIBLE.
     */
    private fun listenToKeyboard() {
        mKeyBoardManager = KeyboardHeightHelper()
        mKeyBoardManager?.attach(activity?.window?.decorView, activity?.resources?.configuration?.orientation,
            object : KeyboardListener {
                override fun onKeyboardShown() {
                    if (mEnableTitleBar) {
                        val titleBar = view?.findViewById<RelativeLayout>(R.id.web_title)
                        titleBar?.visibility =
                            if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                                View.GONE
                            else View.VISIBLE
                    }
                    if (mEnableNavBar) {
                        val navBar = view?.findViewById<RelativeLayout>(R.id.web_bottom)
                        navBar?.visibility =
                            if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                                View.GONE
                            else View.VISIBLE
                    }
                }

                override fun onKeyboardHidden() {
                    if (mEnableTitleBar) {
                        view?.findViewById<RelativeLayout>(R.id.web_title)?.visibility = View.VISIBLE
                    }
                    if (mEnableNavBar) {
                        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Adds FLAG_FULLSCREEN, applies the notch flags, and on API 28 and above lets content extend
     * into a short-edge cutout.
     */
    private fun hideStatusBar() {
        activity?.let { activity ->
            val attrs: WindowManager.LayoutParams
            val params = activity.window.attributes
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            activity.window.attributes = params
            ConcaveScreenUtils.applyNotchFlags(activity.window)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrs = activity.window.attributes
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                activity.window.attributes = attrs
            }
        }
    }

    private fun showStatusBar() {
        // Clears only the fullscreen flag; the notch flags and cutout mode set by hideStatusBar
        // stay.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebAgent(v: View) {
        // If appending the common parameters throws, the raw URL is loaded instead.
        val byteUrl = arguments?.getString(WebViewService.getByteUrl())
        val webUrl = try {
            BridgeUrlHelper.appendCommonParams(byteUrl, arguments, context)
        } catch (e: Exception) {
            e.printStackTrace()
            byteUrl
        }
        val root = v.findViewById<FrameLayout>(R.id.web_root)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The WebView goes into the web root at index 0, filling it, with AgentWeb's default
        // progress indicator.
        val creatorBuilder = AgentWeb.with(this)
            .setAgentWebParent(root, 0, params)
            .useDefaultIndicator()
            .setWebView(mWebView)
            .setWebViewClient(mWebClient)
            .setAgentWebWebSettings(AgentWebSettingsCompat.generateWebSettings())
            .setWebChromeClient(mGChromeClient)
            .closeWebViewClientHelper()
        // The Referer header is added only when the arguments carry one, and only for webUrl.
        mReferer?.let {
            creatorBuilder.additionalHttpHeader(webUrl, HTTP_H_REFERER, it)
        }
        // A URL that handleUrl refuses (opaque, "/data/data" or file:) is not loaded at all.
        val refused = Uri.parse(byteUrl ?: "").isOpaque || byteUrl?.startsWith("/data/data") == true || byteUrl?.startsWith("file:") == true
        mAgentWeb = creatorBuilder.createAgentWeb()
            .ready()
            .go(if (refused) null else webUrl)

        enableWebContentDebugging()
        enableMixedContentMode()

        // setUrlInfo gets the URL with the common parameters, or "" when there is none.
        setUrlInfo(webUrl ?: "")
    }

    private fun setUrlInfo(url: String) {
        val uri = try {
            Uri.parse(url)
        } catch (t: Throwable) {
            t.printStackTrace()
            Uri.EMPTY
        }
        // An opaque URL has no query; handleUrl refuses it afterwards.
        if (uri.isOpaque) {
            return
        }
        mBackPriority = uri.getQueryParameter("back_priority") ?: URL_PARAM_CLOSE
        val constantTitleBar = uri.getQueryParameter("constant_title_bar")
        if (URL_PARAM_CONSTANT == constantTitleBar) {
            // The !! requires linkage_layout to exist in the inflated layout.
            requireView().findViewById<LinkageLayout>(R.id.linkage_layout)!!.setConstantTitleBar(true)
        } else if (URL_PARAM_CHANGEABLE == constantTitleBar) {
            requireView().findViewById<LinkageLayout>(R.id.linkage_layout)!!.setConstantTitleBar(false)
        }
        val constantNavBar = uri.getQueryParameter("constant_nav_bar")
        if (URL_PARAM_CONSTANT == constantNavBar) {
            requireView().findViewById<LinkageLayout>(R.id.linkage_layout)!!.setConstantNavBar(true)
        } else if (URL_PARAM_CHANGEABLE == constantNavBar) {
            requireView().findViewById<LinkageLayout>(R.id.linkage_layout)!!.setConstantNavBar(false)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun enableWebContentDebugging() {
        // Turns on remote debugging of WebView content, process-wide, only in debug builds on
        // KitKat and above.
        if (DebugUtils.isDebug(GameStaticStatus.appContext)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun enableMixedContentMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources.
            mAgentWeb?.webCreator?.webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Runs on every onResume. Each module is created once and reused across resumes, and each is
     * registered with mWebView on every call.
     */
    private fun initBridgeModule() {
        if (mAuthenticateModule == null) {
            mAuthenticateModule = AuthenticateModule()
        }
        mWebView?.let {
            JsBridgeManager.registerJsBridgeWithWebView(mAuthenticateModule!!, it)
        }
        if (mPageTopBridgeModule == null) {
            mPageTopBridgeModule = object : PageTopBridgeModuleImpl() {}
            // The callback writes the page-set title into tv_title; onDestroy clears it.
            mPageTopBridgeModule?.setBridgePageTopCallback(object : IBridgePageTopCallback {
                override fun setTitle(title: String?) {
                    view?.findViewById<TextView>(R.id.tv_title)?.text = title
                }
            })
        }
        mWebView?.let {
            JsBridgeManager.registerJsBridgeWithWebView(mPageTopBridgeModule!!, it)
        }
        if (mAppPageBridgeModule == null) {
            mAppPageBridgeModule = AppPageBridgeModule(this)
        }
        mWebView?.let {
            JsBridgeManager.registerJsBridgeWithWebView(mAppPageBridgeModule!!, it)
        }
    }

    private fun hideSoftKeyboard(activity: Activity?) {
        // Does nothing when the activity has no focused view. The token used is the fragment's
        // root view window token.
        activity?.run {
            if (currentFocus != null) {
                val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    view?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    /**
     * Works only when the host is a WebViewActivity. It is registered in onCreate and removed in
     * onDestroy, so onBackPress can run even while the view is gone.
     */
    private fun registerOnBackListener() {
        getBaseByteWebActivity()?.let {
            it.addOnBackListener(this)
        }
    }

    private fun unregisterOnBackListener() {
        getBaseByteWebActivity()?.let {
            it.removeOnBackListener(this)
        }
    }

    private fun getBaseByteWebActivity(): WebViewActivity? {
        return if (activity is WebViewActivity) activity as WebViewActivity else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerOnBackListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must supply every id looked up in this class, several of them through
        // requireView or !!.
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun handleUrl(view: WebView, url: String?) {
        if (null != url) {
            ALogger.d(TAG, "handle url : $url")
        } else {
            ALogger.w(TAG, "handle url is null!")
        }
        val uri = try {
            Uri.parse(url)
        } catch (t: Throwable) {
            t.printStackTrace()
            Uri.EMPTY
        }
        if (uri.isOpaque || url?.startsWith("/data/data") == true || url?.startsWith("file:") == true) {
            if (mAgentWeb?.webCreator?.webView?.canGoBack() == true) {
                mAgentWeb?.back()
            } else {
                WebViewActivityStack.getInstance().finishAll()
            }
            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
            return
        }

        // "1" hides and "0" shows; an absent or other value keeps the bar's current state.
        val hideTitleBar = uri.getQueryParameter("hide_title_bar")
        if (URL_PARAM_HIDE == hideTitleBar) {
            enableTitleBar(false)
        } else if (URL_PARAM_SHOW == hideTitleBar) {
            enableTitleBar(true)
        }

        val hideNavBar = uri.getQueryParameter("hide_nav_bar")
        if (URL_PARAM_HIDE == hideNavBar) {
            enableNavBar(false)
        } else if (URL_PARAM_SHOW == hideNavBar) {
            enableNavBar(true)
        }

        val loadingBgColor = uri.getQueryParameter("loading_bgcolor")
        if (loadingBgColor != null) {
            try {
                // "0x" is stripped and the rest parsed as hex ARGB. toInt keeps the low 32 bits,
                // so "0xFF000000" gives 4278190080 and then -16777216, which is opaque black. A
                // six-digit "FFFFFF" becomes 0x00FFFFFF, with alpha 0. Bad hex throws and is
                // caught, leaving the colour unchanged.
                mWebView?.setBackgroundColor(loadingBgColor.replace("0x", "").toLong(16).toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        val statusFontColor = uri.getQueryParameter("status_font_color")
        // On API 23 and above, "0" clears LIGHT_STATUS_BAR so the status-bar icons turn light. Any
        // other value changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (STATUS_FONT_COLOR_WHITE == statusFontColor) {
                activity?.window?.decorView?.let {
                    it.systemUiVisibility = it.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        }

        // Overwritten on every call, so it becomes null when the parameter is absent.
        mEnterFrom = uri.getQueryParameter("enter_from")
        setOrientation(uri.getQueryParameter("orientation"))
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the attach done in listenToKeyboard.
        mKeyBoardManager?.detach()
    }

    /**
     * Landscape collapses the title bar and goes fullscreen. Portrait leaves fullscreen and
     * restores the title bar to mTitleHeight, but only when it is enabled, so a disabled bar stays
     * at height 0.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mKeyBoardManager?.updateOffset(newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.findViewById<RelativeLayout>(R.id.web_title)?.run {
                layoutParams?.height = 0
                layoutParams = layoutParams
            }
            hideStatusBar()

        } else {
            showStatusBar()
            if (mEnableTitleBar) {
                view?.findViewById<RelativeLayout>(R.id.web_title)?.run {
                    layoutParams?.height = mTitleHeight
                    layoutParams = layoutParams
                }

            }
        }

        // Resets the linkage translation only when the orientation really changed and the nav bar
        // is enabled.
        if (mEnableNavBar && newConfig.orientation != mLastOrientation) {
            view?.findViewById<LinkageLayout>(R.id.linkage_layout)?.resetTranslation()
        }
        mLastOrientation = newConfig.orientation
    }

    override fun onResume() {
        // The WebView resumes before super. Bridges are registered before onPageVisible is sent,
        // so the page can call back at once.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
        initBridgeModule()
        sendPageVisibilityEvent(true)
    }

    override fun onPause() {
        // Pauses the WebView directly. onPageInvisible is sent after pausing, and the keyboard is
        // hidden last.
        mWebView?.onPause()
        super.onPause()
        sendPageVisibilityEvent(false)
        hideSoftKeyboard(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback keeps the reused bridge module from writing into a fragment that
        // is gone.
        mPageTopBridgeModule?.setBridgePageTopCallback(null)
        unregisterOnBackListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the file chooser started by the chrome client gets its picked files.
        if (mGChromeClient.getChooseFilePresenter() != null) {
            mGChromeClient.getChooseFilePresenter().dispatchActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each click is matched by comparing the clicked view against a fresh lookup by id.
     */
    override fun onClick(v: View) {
        if (v == view?.findViewById<View>(R.id.btn_back)) {
            if (mAgentWeb?.webCreator?.webView?.canGoBack() == true) {
                mAgentWeb?.back()
            }
        } else if (v == view?.findViewById<View>(R.id.btn_forward)) {
            if (mAgentWeb?.webCreator?.webView?.canGoForward() == true) {
                mAgentWeb?.webCreator?.webView?.goForward()
            }
        } else if (v == view?.findViewById<View>(R.id.btn_refresh)) {
            mAgentWeb?.webCreator?.webView?.reload()
        } else if (v == view?.findViewById<View>(R.id.btn_close)) {
            val activity = activity
            // A "live_pay" entry closes only this page; any other entry finishes every activity in
            // the stack.
            if (activity != null && "live_pay" == mEnterFrom) {
                WebViewActivityStack.getInstance().removeActivity(activity)
            } else {
                WebViewActivityStack.getInstance().finishAll()
            }
        } else if (v == view?.findViewById<View>(R.id.btn_second_back)) {//二级标题栏的返回按钮
            // 获取自定义的返回优先级
            if (URL_PARAM_BACK == mBackPriority && mAgentWeb?.webCreator?.webView?.canGoBack() == true) {
                mAgentWeb?.back()
            } else {
                // Finishing through the stack also drops the page from it, as the back key does.
                activity?.let { WebViewActivityStack.getInstance().removeActivity(it) }
            }
        }
    }

    /**
     * Bridges are unregistered while mWebView is still valid, then AgentWeb's WebView is destroyed
     * before super.
     */
    override fun onDestroyView() {
        if (null != mWebView) {
            mAuthenticateModule?.let { JsBridgeManager.unregisterJsBridgeWithWebView(it, mWebView!!) }
            mPageTopBridgeModule?.let { JsBridgeManager.unregisterJsBridgeWithWebView(it, mWebView!!) }
            mAppPageBridgeModule?.let { JsBridgeManager.unregisterJsBridgeWithWebView(it, mWebView!!) }
        }
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    override fun doClose(): Boolean {
        // Without an activity nothing is closed and the result is false. isFinishing is read
        // before removal, so the result is true only if this call started the finish.
        val activity = this.activity ?: return false
        val isFinishing = activity.isFinishing
        WebViewActivityStack.getInstance().removeActivity(activity)
        return !isFinishing
    }

    /**
     * 跳转某个页面
     */
    override fun openUrl(url: String?, title: String?) {
        // The new page gets byte_open_bridge_internal, which makes its second back button visible.
        val intent = Intent(activity, ByteWebActivity::class.java)
        intent.putExtra(WebViewService.getByteUrl(), url)
        intent.putExtra(WebViewService.getByteTitle(), title)
        intent.putExtra("byte_open_bridge_internal", true)
        activity?.startActivity(intent)
    }

    /**
     * 跳转底部tab导航页面
     */
    override fun goTabHomePage(url: String?, title: String?, pageName: String?, enterFrom: String?): Boolean {
        // Always reports the request as not handled.
        return false
    }

    /**
     * 是否显示底部的导航栏
     */
    override fun enableNavBar(enable: Boolean) {
        // Hides with GONE, unlike the title bar, which collapses its height. requireView throws if
        // called without a view.
        mEnableNavBar = enable
        requireView().findViewById<RelativeLayout>(R.id.web_bottom).visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * 是否显示顶部的标题栏
     */
    override fun enableTitleBar(enable: Boolean) {
        // Before onViewCreated measures the title, mTitleHeight is 0, so enabling has no visible
        // effect then.
        mEnableTitleBar = enable
        view?.findViewById<RelativeLayout>(R.id.web_title)?.run {
            layoutParams?.height = if (enable) mTitleHeight else 0
            layoutParams = layoutParams
        }
    }

    override fun onProgressChanged(newProgress: Int) {

    }

    override fun updateTitle(webView: WebView?, title: String?) {
        // Called by the chrome client listener with the page's title.
        view?.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * 调用js接口 onPageVisible和onPageInvisible
     */
    fun sendPageVisibilityEvent(isVisible: Boolean) {
        // Sends {"code":"1"} as view.onPageVisible or view.onPageInvisible. Nothing is sent
        // without a WebView, and failures are silently ignored.
        mWebView?.let {
            try {
                val jsObject = JSONObject()
                jsObject.put("code", "1")
                JsEventDispatcher.instance.sendEvent(if (isVisible) "view.onPageVisible" else "view.onPageInvisible", jsObject, it)
            } catch (e: Exception) {
            }
        }
    }

    override fun setOrientation(orientation: String?) {
        // Null or empty leaves the current orientation. "portrait" and "landscape" lock to that
        // axis following the sensor, and any other value lets the sensor pick freely.
        if (orientation.isNullOrEmpty()) {
            return
        }
        activity?.run {
            requestedOrientation =
                    when (orientation) {
                        URL_PARAM_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        URL_PARAM_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }
        }
    }

    override fun showWebEditor(url: String?) {

    }

    override fun openUrlByOutBrowser(url: String?) {
        // A link that can't be parsed or opened is dropped.
        try {
            val openUri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, openUri)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Always reports the request as not handled.
     */
    override fun openByNewWebView(url: String?, title: String?, pageName: String?, enterFrom: String?): Boolean {
        return false
    }

    override fun showNavBar() {
        // Slides the bar back into place by translation only; visibility is not changed.
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.run {
            translationY = 0f
        }
    }

    override fun hideNavBar() {
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.run {
            // Moves the bar down by its own measured height, just off its bottom edge.
            translationY = measuredHeight.toFloat()
        }
    }

    override fun goUpPage(): Boolean = false

    override fun onBackPress(): Boolean {
        // Returns true only when it consumed the back press by going back in web history; false
        // leaves the press to the activity.
        if (URL_PARAM_BACK == mBackPriority && mAgentWeb?.webCreator?.webView?.canGoBack() == true) {
            mAgentWeb?.back()
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "ByteWebFragment"
        private const val URL_PARAM_ORIENTATION_PORTRAIT = "portrait"
        private const val URL_PARAM_ORIENTATION_LANDSCAPE = "landscape"
        /**
         * The hide_* parameters compare against these strings: "1" hides and "0" shows.
         */
        private const val URL_PARAM_HIDE = "1"
        private const val URL_PARAM_SHOW = "0"
        private const val HTTP_H_REFERER = "Referer"
        /**
         * status_font_color "0" means light status-bar icons.
         */
        private const val STATUS_FONT_COLOR_WHITE = "0"

        /**
         * constant_title_bar / constant_nav_bar 的取值：
         * 0 表示标题栏/底bar可变动
         * 1 表示标题栏/底bar常驻
         */
        private const val URL_PARAM_CHANGEABLE = "0"
        private const val URL_PARAM_CONSTANT = "1"

        /**
         * back_priority 的取值：
         * 1 表示二级标题栏返回按钮和返回键优先在网页内后退，
         * 0 表示不启用
         */
        private const val URL_PARAM_CLOSE = "0"
        private const val URL_PARAM_BACK = "1"

        /**
         * 创建 ByteWebFragment
         */
        fun newInstance(arguments: Bundle?): ByteWebFragment {
            // The bundle is stored as given; its keys are read when the view is created.
            val fragment = ByteWebFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}
