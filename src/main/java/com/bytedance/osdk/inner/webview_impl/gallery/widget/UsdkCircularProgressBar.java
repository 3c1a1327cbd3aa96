package com.bytedance.osdk.inner.webview_impl.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round, indeterminate progress spinner of a gallery page.
 */
public class UsdkCircularProgressBar extends ProgressBar {

    public UsdkCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
