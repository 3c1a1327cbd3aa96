package com.bytedance.osdk.inner.webview_impl.webview

import osdk.inner.webview_impl.activity.WebViewActivity

/**
 * Byte WebViewActivity
 *
 */
class ByteWebActivity : WebViewActivity()
