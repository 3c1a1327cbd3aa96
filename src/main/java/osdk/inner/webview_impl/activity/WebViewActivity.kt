/*
 * Hosts one web fragment in a full-screen activity that adds itself to the shared
 * WebViewActivityStack when created and leaves it on destroy or on a back press no listener
 * consumes. onCreate sets up the window and the optional orientation from the "orientation" extra,
 * then hands the intent extras to ByteWebFragment. Activity results are forwarded to whatever
 * fragment sits in the container. Back presses go first to the registered OnBackPressListener
 * instances, newest first. Each overridden or public method first calls PatchProxy.proxy and
 * returns early when that call gives a non-null value.
 */
package osdk.inner.webview_impl.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.bytedance.osdk.inner.webview_api.AndroidBug5497Workaround
import com.bytedance.osdk.inner.webview_impl.R
import com.bytedance.osdk.inner.webview_impl.webview.ByteWebFragment
import com.bytedance.osdk.inner.webview_impl.webview.ExitCallbackObserver
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

open class WebViewActivity : FragmentActivity() {
    /**
     * Back handlers in registration order; addOnBackListener keeps duplicates out and
     * onBackPressed walks the list from the end.
     */
    private val backListeners: MutableList<OnBackPressListener> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, "55f3ac3cbc334681e2b7704f333ac0d2") != null) {
            return
        }
        super.onCreate(savedInstanceState)
        configureSystemUi()
        // 添加 Activity 到堆栈
        WebViewActivityStack.getInstance().pushActivity(this)

        // The observer is added only if an exit callback is already set when this activity is
        // created; a callback set later is not seen by this instance.
        if (WebViewActivityStack.getExitCallback() != null) {
            lifecycle.addObserver(ExitCallbackObserver(WebViewActivityStack.getExitCallback()))
        }
        // Missing extras give null and an absent key gives 0, and neither matches a branch below,
        // so requestedOrientation is left unchanged.
        val orientation = intent.extras?.getInt("orientation", 0)
        when (orientation) {
            1 -> {
                // 横向
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            2 -> {
                // 竖向
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        }

        setContentView(R.layout.gsdk_webview_activity_main)
        // The whole extras bundle, orientation included, is passed on to the fragment.
        val fragment = ByteWebFragment.newInstance(intent.extras)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.web_main_container, fragment)
        // commitAllowingStateLoss does not throw if the activity state was already saved, so the
        // fragment is added even then.
        transaction.commitAllowingStateLoss()

        AndroidBug5497Workaround.assistActivity(this)
    }

    /**
     * Picks window flags by API level. From P, content may extend into the short-edge display
     * cutout. From M, it lays out behind a transparent status bar with dark status icons. Between
     * KITKAT and M, it uses a translucent status bar with the immersive flag.
     */
    fun configureSystemUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "c1bcce93699c179c59f2d7a42dce848e") != null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.decorView.apply {
                systemUiVisibility = 8
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                decorView.apply {
                    // ORed onto the value set just above, so the stable and fullscreen layout
                    // flags are kept.
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                statusBarColor = Color.TRANSPARENT
            }
        } else {
            window.decorView.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "e44aee8b6d3c4ce5d8c2c5d88516a48e") != null) {
            return
        }
        // This also runs when the activity is recreated for a configuration change. removeActivity
        // then drops the old instance without finishing it, and the new instance pushes itself
        // again in onCreate.
        super.onDestroy()
        // 移除 Activity 从堆栈
        WebViewActivityStack.getInstance().removeActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, "f79dfa52e0ec54ac0063b4d0ec4ac82e") != null) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment is looked up by container id instead of through a stored reference; if the
        // container is empty, nothing is forwarded.
        val fragment = supportFragmentManager.findFragmentById(R.id.web_main_container)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Return true to consume the back press and stop any further handling.
     */
    interface OnBackPressListener {
        fun onBackPress(): Boolean
    }

    override fun onBackPressed() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "e67b4bf037cfdd73c95e217f9ea7b3e4") != null) {
            return
        }
        // reversed() iterates a copy, so listeners may remove themselves during the loop. The most
        // recently added listener is asked first: with A then B added, B is asked before A, and
        // the first true ends the press.
        for (listener in backListeners.reversed()) {
            if (listener.onBackPress()) {
                return
            }
        }
        // No listener consumed it, so the activity leaves the stack, which also finishes it unless
        // it is already finishing, and then the default back handling runs.
        WebViewActivityStack.getInstance().removeActivity(this)
        super.onBackPressed()
    }

    fun addOnBackListener(listener: OnBackPressListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, "4c33b69fc473be9496f57daf87e6b12e") != null) {
            return
        }
        // Adding the same listener again is ignored, so each listener is asked at most once per
        // press.
        if (!backListeners.contains(listener)) {
            backListeners.add(listener)
        }
    }

    fun removeOnBackListener(listener: OnBackPressListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, "057cc246b77aa327e825387d2bfff5d2") != null) {
            return
        }
        // Removing a listener that was never added does nothing.
        backListeners.remove(listener)
    }

    protected companion object {
        protected var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
