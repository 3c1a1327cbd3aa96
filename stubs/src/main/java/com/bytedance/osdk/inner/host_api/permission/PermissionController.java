// Stand-in for the host SDK's permission helper: answers at once when all permissions are held, otherwise
// asks the user through a headless fragment (FragmentActivity only) and answers with the result.
package com.bytedance.osdk.inner.host_api.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class PermissionController {
    private PermissionController() {
    }

    public static void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            listener.onPermissionRequest(true, permissions, results);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            listener.onPermissionRequest(false, permissions, results);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "host_permission_request").commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, 1);
    }

    public static class RequestFragment extends Fragment {
        IPermissionReqListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean allowed = grantResults.length > 0;
            for (int result : grantResults) {
                allowed &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The listener is gone when the activity was recreated while the dialog was up.
            if (listener != null) {
                listener.onPermissionRequest(allowed, permissions, grantResults);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
