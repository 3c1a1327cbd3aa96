/*
 * Infers the soft keyboard showing and hiding from changes in the height of the window's visible
 * display frame, and reports them to a KeyboardHeightListener. The constructor registers a global
 * layout listener on the Activity's decor view. Each layout pass compares the visible height with
 * a stored baseline. release detaches the listener and drops the callback, and the watcher calls
 * it on itself after the first reported hide, so it reports at most one hide.
 */
package osdk.inner.webview_impl.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class KeyboardHeightWatcher {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    public View decorView;
    public KeyboardHeightListener callback;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Baseline visible height in pixels. 0 means nothing has been measured yet, and it only moves
     * when a change of more than 200 px is reported.
     */
    public int lastVisibleHeight;

    public KeyboardHeightWatcher(Activity activity, KeyboardHeightListener keyboardHeightListener) {
        // A null Activity, window or listener, or a null decor view, leaves the watcher
        // unregistered; release still works then because it checks for nulls.
        if (activity == null || activity.getWindow() == null || keyboardHeightListener == null) {
            return;
        }
        this.callback = keyboardHeightListener;
        View decorView = activity.getWindow().getDecorView();
        this.decorView = decorView;
        if (decorView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4eafe0e1917b23e8b946223589d2abc6") != null) {
                    return;
                }
                if (KeyboardHeightWatcher.this.decorView == null) {
                    return;
                }
                Rect rect = new Rect();
                KeyboardHeightWatcher.this.decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // The first layout only records the baseline.
                if (KeyboardHeightWatcher.this.lastVisibleHeight == 0) {
                    KeyboardHeightWatcher.this.lastVisibleHeight = height;
                } else if (KeyboardHeightWatcher.this.lastVisibleHeight == height) {
                } else {
                    // Only changes of more than 200px in visible height count as the keyboard showing or hiding.
                    if (KeyboardHeightWatcher.this.lastVisibleHeight - height > 200) {
                        // Example: baseline 2000 and new height 1200 give onKeyboardShown(800) and
                        // a new baseline of 1200. A drop from 2000 to 1900 is ignored and the
                        // baseline stays 2000, so small drifts add up until they pass 200.
                        if (KeyboardHeightWatcher.this.callback != null) {
                            KeyboardHeightWatcher.this.callback.onKeyboardShown(KeyboardHeightWatcher.this.lastVisibleHeight - height);
                        }
                        KeyboardHeightWatcher.this.lastVisibleHeight = height;
                    } else if (height - KeyboardHeightWatcher.this.lastVisibleHeight > 200) {
                        if (KeyboardHeightWatcher.this.callback != null) {
                            KeyboardHeightWatcher.this.callback.onKeyboardHidden(height - KeyboardHeightWatcher.this.lastVisibleHeight);
                            // Detaches the watcher after the first reported hide; the baseline is
                            // still updated below.
                            KeyboardHeightWatcher.this.release();
                        }
                        KeyboardHeightWatcher.this.lastVisibleHeight = height;
                    }
                }
            }
        };
        this.layoutListener = onGlobalLayoutListener;
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Clears the callback first so no more notifications go out, then removes the layout listener
     * from the decor view's current tree observer and drops both references. Calling it again does
     * nothing more.
     */
    public final void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5290ee9b31f1f6356591a80efa462eee") != null) {
            return;
        }
        this.callback = null;
        if (this.decorView != null && this.layoutListener != null) {
            this.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            this.decorView = null;
            this.layoutListener = null;
        }
    }

    /**
     * Both values are differences in visible frame height, in pixels, and are always above 200.
     */
    public interface KeyboardHeightListener {
        void onKeyboardHidden(int keyboardHeight);

        void onKeyboardShown(int keyboardHeight);
    }
}
