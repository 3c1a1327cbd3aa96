// Stand-in for the host SDK's toast helper: shows a plain Toast on the main thread (every type looks the same).
package com.bytedance.osdk.inner.host_api.util;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.osdk.inner.host_api.network.AppExecutors;

public final class CustomToast {
    private CustomToast() {
    }

    public static void showToast(final Context context, final String text) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String text, String type) {
        showToast(context, text);
    }
}
