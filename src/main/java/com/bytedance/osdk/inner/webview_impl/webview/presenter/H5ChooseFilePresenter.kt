/*
 * Starts an ACTION_GET_CONTENT picker for one page file input at a time and answers the stored
 * callback from dispatchActivityResult, which the hosting activity must call with its results. The
 * callback is cleared before it is answered, so each one is answered at most once.
 */
package com.bytedance.osdk.inner.webview_impl.webview.presenter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.bytedance.osdk.inner.webview_api.client.IH5ChooseFilePresenter

/**
 * Opens a content picker for a page's file input and hands the picked files, or none when the
 * picking was cancelled, to the page.
 */
class H5ChooseFilePresenter(private val activity: Activity) : IH5ChooseFilePresenter {

    /**
     * Null while no picking is pending.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean {
        // A page may ask again before the last picking ended; that one then gets no files.
        mFilePathCallback?.onReceiveValue(null)
        mFilePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(params?.acceptTypes?.firstOrNull { it.isNotEmpty() } ?: "*/*")
        if (params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        // When no activity can pick content, false tells the WebView the callback will not be
        // answered, so it is dropped here too.
        return try {
            activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE)
            true
        } catch (e: ActivityNotFoundException) {
            mFilePathCallback = null
            false
        }
    }

    override fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_CHOOSE_FILE) {
            return
        }
        val callback = mFilePathCallback ?: return
        mFilePathCallback = null
        val clipData = data?.clipData
        // A cancelled result gives null. Several picks come in clipData and one pick in data, so
        // three picked files give a three-URI array.
        val uris = when {
            resultCode != Activity.RESULT_OK -> null
            clipData != null -> Array(clipData.itemCount) { clipData.getItemAt(it).uri }
            else -> data?.data?.let { arrayOf(it) }
        }
        callback.onReceiveValue(uris)
    }

    companion object {
        const val REQUEST_CODE_CHOOSE_FILE = 0x5497
    }
}
