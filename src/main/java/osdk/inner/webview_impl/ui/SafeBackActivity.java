/*
 * Base activity whose back press runs the default handling; if that throws, it prints the stack
 * trace and finishes the activity, so the screen still closes.
 */
package osdk.inner.webview_impl.ui;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/*
 * @Descripttion: back错误兼容逻辑就可
 */
public class SafeBackActivity extends FragmentActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    //back错误兼容逻辑就可
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7573810b2277e7ed366b052b8b8cc36f") != null) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            finish();
        }
    }
}
