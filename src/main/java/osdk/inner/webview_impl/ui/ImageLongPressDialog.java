/*
 * Shows a full-width dialog at the bottom of the screen, with a save-image row and a cancel row
 * for one image URL. showWithFlag keeps the latest instance in the static current field and
 * dismisses a showing one before building the next. A click on either row dismisses the dialog;
 * the save row first calls SaveCallback.onSave with the URL. dismiss then calls onDismiss and
 * resets canSave and current, so a caller of showDialog must set canSave again before each call
 * for the save row to appear.
 */
package osdk.inner.webview_impl.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.webview_impl.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ImageLongPressDialog extends Dialog {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by showWithFlag after construction; while it is null, clicks and dismiss skip the
     * callback.
     */
    public SaveCallback callback;
    public View rootView;
    public String imageUrl;

    /**
     * Read by showDialog to decide whether the save row is visible, and reset to false by every
     * dismiss.
     */
    public static volatile boolean canSave;
    /**
     * The latest dialog built by showWithFlag; dismiss on any instance sets it to null.
     */
    public static volatile ImageLongPressDialog current;

    public ImageLongPressDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;

        // initView must run first, because it inflates rootView, and bindClickListeners looks up
        // its views there.
        initView();
        bindClickListeners();
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public static void showDialog(Context context, String imageUrl, SaveCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, imageUrl, callback}, null, changeQuickRedirect, true, "2d7da6d6ba172558f26a77936a74cd92") != null) {
            return;
        }
        // canSave is read here, before showWithFlag may dismiss an older dialog and reset it to
        // false.
        showWithFlag(context, imageUrl, canSave, callback);
    }



    /**
     * Synchronized on the class, so concurrent calls cannot interleave their reads and writes of
     * current.
     */
    public synchronized static void showWithFlag(
            Context context,
            String imageUrl,
            boolean saveImageVisible,
            final SaveCallback callback
    ) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{context, imageUrl, new Byte(saveImageVisible ? (byte) 1 : (byte) 0), callback}, null, changeQuickRedirect, true, "896e6bc8a0567d8e6c6f5f96a0f89efa") != null) {
            return;
        }
        if (context == null) {
            ALogger.e("ImageLongPressDialog", "[showDialog] context is null");
            return;
        }

        if (current != null && current.isShowing()) {
            ALogger.w("ImageLongPressDialog", "[showDialog] dialog is showing");
            // Dismissing the old dialog runs its callback's onDismiss and sets current to null
            // before the new instance is stored.
            current.dismiss();
        }

        current = new ImageLongPressDialog(context, imageUrl);
        current.setCallback(callback);
        // GONE rather than INVISIBLE, so a hidden save row takes no space.
        current.rootView.findViewById(R.id.tv_save_image).setVisibility(saveImageVisible ? View.VISIBLE : View.GONE);
        current.show();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b6f5c3dc4a8d5167c89444fb6910f1c4") != null) {
            return;
        }
        // Exceptions from the window or from the callback are logged and not rethrown.
        try {
            super.dismiss();
            if (callback != null) {
                callback.onDismiss();
            }
        } catch (Exception e) {
            ALogger.w("ImageLongPressDialog", "[dismiss] " + e.toString());
        } finally {
            // Runs even when super.dismiss or onDismiss throws, so the flag and the shared
            // reference are reset either way.
            canSave = false;
            current = null;
        }
    }

    public final void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "74d252c88ce395a12a73a5a7436d0e96") != null) {
            return;
        }
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.gsdk_webview_qr_remind_dialog, null);
        setContentView(rootView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.bottom_dialog_animation);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.horizontalMargin = 0;
        window.setAttributes(attrs);
        // A minimum width equal to the screen's pixel width, together with zero decor padding,
        // keeps the sheet edge to edge.
        decorView.setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
        decorView.setBackgroundColor(Color.TRANSPARENT);
        // Back presses and outside touches cancel the dialog, which goes through dismiss, so
        // onDismiss and the resets still run.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public final void bindClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9e766b7d74b2d922f0d74724d55f6272") != null) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "9cc4a463c94b4e144ec9d40eb2cd8d77") != null) {
                    return;
                }
                int id = v.getId();
                // Only the save row calls onSave; the cancel row only dismisses.
                if (id == R.id.tv_save_image) {
                    if (callback != null) {
                        callback.onSave(imageUrl);
                    }
                }
                // Dismissing after onSave makes onSave run before onDismiss.
                ImageLongPressDialog.this.dismiss();
            }
        };
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        rootView.findViewById(R.id.tv_save_image).setOnClickListener(listener);
    }

    /**
     * onDismiss does nothing by default; only onSave must be implemented.
     */
    public static abstract class SaveCallback {

        public static ChangeQuickRedirect changeQuickRedirect;

        public void onDismiss() {
        }

        public abstract void onSave(String url);
    }
}
