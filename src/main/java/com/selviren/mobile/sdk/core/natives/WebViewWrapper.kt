/*
 * Pairs a web view registered with the SDK with its role and an optional owner.
 */
package com.selviren.mobile.sdk.core.natives

import android.webkit.WebView
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.webview.WebViewRole

/**
 * A web view registered with the SDK, held weakly, with its role and owner.
 */
internal class WebViewWrapper(webView: WebView, val role: WebViewRole) {
    /**
     * Held weakly, so it reads null once the view has been collected, and every reader must handle
     * that.
     */
    val webView: WebView? by WeakReferenceDelegate(webView)

    /**
     * The object that placed a primary web view, if any.
     */
    var owner: Any? = null
}
