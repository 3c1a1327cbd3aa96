/*
 * Shows a popup by starting WebPopupActivity from the application context, passing the popup id
 * and this window's type and itemId as intent extras.
 */
package com.bytedance.osdk.inner.webview_impl.popup

import android.content.Intent
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus
import com.bytedance.osdk.inner.host_api.popup.PopupManager
import com.bytedance.osdk.inner.webview_impl.popup.ui.WebPopupActivity

class WebPopupWindow(val type: Int, val itemId: Long) : PopupManager.IPopupWindow {

    override fun onShow(id: Int) {
        val intent = Intent(GameStaticStatus.getAppContext(), WebPopupActivity::class.java).apply {
            // Needed because the activity is started from the application context, not from an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("popup_window_id", id)
            // Qualified because inside apply a bare type would resolve to the Intent's own type
            // property.
            putExtra("popup_type", this@WebPopupWindow.type)
            putExtra("popup_item_id", itemId)
        }
        GameStaticStatus.getAppContext().startActivity(intent)
    }

}
