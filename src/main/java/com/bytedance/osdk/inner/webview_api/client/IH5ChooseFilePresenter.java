package com.bytedance.osdk.inner.webview_api.client;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets the user pick files for a page's file input and hands them to the page.
 */
public interface IH5ChooseFilePresenter {

    /** Starts the picking; true when the callback will be answered. */
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params);

    /** Gets the result of the picking activity; other request codes are ignored. */
    void dispatchActivityResult(int requestCode, int resultCode, Intent data);
}
