/*
 * Connects a view's global layout events to a KeyboardListener through a KeyboardLayoutListener,
 * which decides when the keyboard appears or goes away. attach registers the listener and detach
 * unregisters it. The offset is stored, and changing it resets the listener's baseline height.
 */
package osdk.inner.webview_impl.keyboard

import android.view.View
import android.view.ViewTreeObserver
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class KeyboardHeightHelper {

    private var observer: ViewTreeObserver? = null

    private var layoutListener: KeyboardLayoutListener? = null

    private var offset: Int? = 0

    public fun attach(view: View?, offset: Int?, listener: KeyboardListener) {
        if (PatchProxy.proxy(arrayOf(view, offset, listener), this, changeQuickRedirect, false, "ccc60276f42099cbd1b8b436d6598b6d") != null) {
            return
        }
        // A null view leaves observer null, so the listener is created but never registered.
        observer = view?.viewTreeObserver
        this.offset = offset
        layoutListener = KeyboardLayoutListener(view, listener)
        observer?.addOnGlobalLayoutListener(layoutListener)
    }

    public fun updateOffset(offset: Int?) {
        if (PatchProxy.proxy(arrayOf(offset), this, changeQuickRedirect, false, "063cd66b1fbcceadcd81f44a647d78f4") != null) {
            return
        }
        if (offset != this.offset) {
            // Zero makes the next handled layout pass adopt the current height as its baseline, so
            // that pass raises no event.
            layoutListener?.setPreviousHeight(0)
            this.offset = offset
        }
    }

    public fun detach() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "0578bedce14ff87c1ec4dd5e4f09e162") != null) {
            return
        }
        // release unregisters from the view's current ViewTreeObserver, not from the one saved in
        // attach.
        layoutListener?.release()
        layoutListener = null
        observer = null
    }

    companion object {

        protected var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
}
