/*
 * Lifecycle observer that calls the held exit callback when its owner stops and
 * WebViewActivityStack reports no activities left.
 */
package com.bytedance.osdk.inner.webview_impl.webview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.osdk.inner.webview_api.IExitWebViewCallback
import osdk.inner.webview_impl.activity.WebViewActivityStack

/**
 * WebView退出回调
 *
 * @param exitCallback 退出回调
 */
class ExitCallbackObserver(@JvmField val exitCallback: IExitWebViewCallback?) :
    LifecycleObserver {
    /**
     * Activity onStop 时回调退出回调
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The count is read at each stop, so the callback fires only when it is zero at that
        // moment; a null callback does nothing.
        if (WebViewActivityStack.getInstance().getActivityCount() == 0) {
            exitCallback?.onExit()
        }
    }
}
