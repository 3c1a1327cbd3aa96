/*
 * Keeps a process-wide, lazily created record of open web view activities, plus a shared exit
 * callback. Activities push themselves when created and are removed on destroy or back press.
 * Removal finishes an activity that is still running, and finishAll finishes every recorded
 * activity at once. The exit callback lives in the companion object, so it is shared process-wide.
 * Each new WebViewActivity reads it when it starts, and finishAll clears it.
 */
package osdk.inner.webview_impl.activity

import android.app.Activity
import com.bytedance.osdk.inner.webview_api.IExitWebViewCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.Stack

class WebViewActivityStack {
    /**
     * Entries in push order; nothing stops the same activity from being stored twice.
     */
    private val activityStack = Stack<Activity>()

    companion object {
        private var changeQuickRedirect: ChangeQuickRedirect? = null
        // Kotlin's lazy uses synchronized initialization by default, so concurrent first calls to
        // getInstance share one instance.
        private val instanceLazy: Lazy<WebViewActivityStack> = lazy { WebViewActivityStack() }
        private var exitCallback: IExitWebViewCallback? = null
        fun getInstance(): WebViewActivityStack {
            val paramPatchRedirect = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "9112119cfd6a4cdd3feb710912090467")
            // A non-null proxy result is returned in place of the singleton.
            return if (paramPatchRedirect != null) paramPatchRedirect.result as WebViewActivityStack else instanceLazy.value

        }

        fun getExitCallback(): IExitWebViewCallback? {
            val paramPatchRedirect = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "eb1008a352175c145de23893f862d23d")
            return if (paramPatchRedirect != null) paramPatchRedirect.result as IExitWebViewCallback? else exitCallback

        }

        fun setExitCallback(exitCb: IExitWebViewCallback?) {
            if (PatchProxy.proxy(arrayOf(exitCb), this, changeQuickRedirect, false, "8661a2f47f9de85eb771aa6e72e2f2fd") != null) {
                return
            }
            exitCallback = exitCb

        }
    }

    protected var changeQuickRedirect: ChangeQuickRedirect? = null
    fun pushActivity(activity: Activity) {
        if (PatchProxy.proxy(arrayOf(activity), this, changeQuickRedirect, false, "536425d3300665762b2d10d427c02a43") != null) {
            return
        }
        activityStack.add(activity)

    }

    fun removeActivity(activity: Activity) {
        if (PatchProxy.proxy(arrayOf(activity), this, changeQuickRedirect, false, "567b7a9ccc46629bd1e9c1240ae82b3c") != null) {
            return
        }
        // A stacked activity is removed, and finished unless it is already finishing or is
        // being recreated for a configuration change. Otherwise the stack is unchanged.
        if (activityStack.contains(activity)) {
            if (!activity.isFinishing && !activity.isChangingConfigurations) {
                activity.finish()
            }
            // Stack.remove drops only the first matching entry.
            activityStack.remove(activity)
        }

    }

    fun getActivityCount(): Int {
        val paramPatchRedirect = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "88bf971eeb055831da604e33d5df185a")
        // Counts entries, so an activity that called finish on its own stays counted until its
        // onDestroy removes it.
        return if (paramPatchRedirect != null) paramPatchRedirect.result as Int else activityStack.size

    }

    fun finishAll() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "f239fd6ae3b9be65f6022ea63983ce3b") != null) {
            return
        }
        // finish only schedules destruction, so the activities' onDestroy calls come after clear
        // has emptied the stack and their removeActivity calls find nothing to remove.
        for (activity in activityStack) {
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
        // Activities opened after this get no ExitCallbackObserver until setExitCallback is called
        // again.
        exitCallback = null
        activityStack.clear()

    }
}
