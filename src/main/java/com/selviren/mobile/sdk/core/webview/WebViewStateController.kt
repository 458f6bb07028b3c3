/*
 * Tracks each web view's role and page load count in two weak-keyed maps. A web view that is
 * garbage collected drops out of both maps without a call to removeWebView. Counts are kept apart
 * from roles, so they can exist for unregistered views.
 */
package com.selviren.mobile.sdk.core.webview

import android.webkit.WebView
import java.util.WeakHashMap

/**
 * Knows the role of each web view registered with the SDK and how many pages each has loaded.
 */
internal class WebViewStateController {
    private val roles = WeakHashMap<WebView, WebViewRole>()
    private val pageLoads = WeakHashMap<WebView, Int>()

    fun addWebView(webView: WebView, role: WebViewRole) {
        roles[webView] = role
    }

    fun removeWebView(webView: WebView) {
        roles.remove(webView)
        pageLoads.remove(webView)
    }

    /**
     * Null for a null view or one never added.
     */
    fun getWebViewRole(webView: WebView?): WebViewRole? = webView?.let { roles[it] }

    fun newPageLoad(webView: WebView) {
        // The first load stores 1, and each later one adds 1.
        pageLoads[webView] = (pageLoads[webView] ?: 0) + 1
    }

    fun getPageLoadCount(webView: WebView): Int = pageLoads[webView] ?: 0
}
