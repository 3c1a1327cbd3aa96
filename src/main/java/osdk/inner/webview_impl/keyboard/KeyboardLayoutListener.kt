/*
 * Turns changes in a view's visible window frame into keyboard shown and hidden events. Each
 * layout pass compares the visible height with the height from the last handled pass: a drop of at
 * least threshold pixels means shown, and a rise of that much means hidden. The first frame seen
 * is kept as the full-size reference. While the keyboard is hidden, passes whose height equals
 * that reference's height or width are ignored.
 */
package osdk.inner.webview_impl.keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class KeyboardLayoutListener(
    private var view: View?,
    private var listener: KeyboardListener?
) : ViewTreeObserver.OnGlobalLayoutListener {

    //pixel
    private val threshold = 200

    /**
     * Height of the last handled pass; 0 means there is no baseline yet.
     */
    private var previousHeight = 0

    private var keyboardVisible = false

    /**
     * Only right and bottom are copied from the first frame, so the reference height is that
     * frame's bottom and its width is its right.
     */
    private var visibleFrame = Rect()


    fun setPreviousHeight(h: Int) {
        previousHeight = h
    }

    override fun onGlobalLayout() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "bf3516f9939a8dd29ef057e7ef76b69a") != null) {
            return
        }
        val frame = Rect()
        view?.getWindowVisibleDisplayFrame(frame)

        if (visibleFrame.height() == 0 || visibleFrame.width() == 0) {
            visibleFrame.right = frame.right
            visibleFrame.bottom = frame.bottom
        }

        val height = frame.height()

        if (previousHeight == 0) {
            previousHeight = height
        }

        // Example with a 1080 by 2340 reference and frames starting at 0: the first pass at 2340
        // only sets the baseline and returns. A keyboard pass at 1500 gives 2340 - 1500 = 840, so
        // shown. The closing pass at 2340 still dispatches because keyboardVisible is true, giving
        // -840, so hidden.
        var shouldDispatchEvent = keyboardVisible || (height != visibleFrame.height() && height != visibleFrame.width())

        // Leaves the previous height untouched when the layout change is ignored
        if (!shouldDispatchEvent) {
            return
        }

        val heightDiff = previousHeight - height

        // Changes under 200 pixels, such as 100, raise no event but still move the baseline below.
        if (Math.abs(heightDiff) >= threshold) {
            if (heightDiff > 0) {
                keyboardVisible = true
                listener?.onKeyboardShown()
            } else {
                keyboardVisible = false
                listener?.onKeyboardHidden()
            }
        }

        previousHeight = height
    }

    fun release() {
        // After release, later passes reach no listener because both references are null.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        view = null
        listener = null
    }

    companion object {

        protected var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
}
