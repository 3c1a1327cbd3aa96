/*
 * Caps the number of live PopupWebView instances at maxCount. Views are created and configured on
 * demand, and once the cap is reached, callers are queued. A released view goes straight to the
 * oldest waiting callback rather than being destroyed. When the last active view is gone, onIdle
 * runs once and is cleared, so it must be set again for each idle notification.
 */
package osdk.inner.webview_impl.cache

import android.annotation.SuppressLint

import com.bytedance.osdk.inner.host_api.core.ICoreDataService
import com.bytedance.osdk.inner.webview_impl.popup.ui.PopupWebView
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import java.util.LinkedList
import java.util.Queue

internal class PopupWebViewPool(private val maxCount: Int) {
    
    private val activeViews = ArrayList<PopupWebView>()
    private val waiting: Queue<(PopupWebView) -> Unit> = LinkedList()
    var onIdle: (() -> Unit)? = null
    
    @SuppressLint("SetJavaScriptEnabled")
    fun acquire(onReady: (PopupWebView) -> Unit) {
        if (activeViews.size < maxCount) {
            val view = PopupWebView()
            view.settings.javaScriptEnabled = true
            view.settings.userAgentString = view.settings.userAgentString +
                    " usdk/${ServiceManager.getService(ICoreDataService::class.java).getHostVersion().first}"
            activeViews.add(view)
            // When a slot is free, onReady runs synchronously inside acquire. Queued callbacks run
            // later, from release.
            onReady(view)
        } else {
            waiting.offer(onReady)
        }
    }
    
    fun release(view: PopupWebView) {
        if (!activeViews.contains(view)) return
        view.detach()
        if (waiting.isNotEmpty()) {
            // The view stays in activeViews, so the count is unchanged while it passes to the next
            // waiter.
            waiting.poll()?.invoke(view)
        } else {
            view.release()
            activeViews.remove(view)
        }
        if (activeViews.isEmpty()) {
            onIdle?.invoke()
            onIdle = null
        }
    }
    
    fun releaseAll() {
        if (activeViews.isNotEmpty()) {
            // Views stop being tracked without detach or release being called on them here. Queued
            // callbacks are dropped and never run.
            activeViews.clear()
            onIdle?.invoke()
            onIdle = null
        }
        waiting.clear()
    }
}
