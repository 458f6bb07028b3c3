/*
 * Hosts the internal browser. onCreate registers with InternalBrowserController.current, builds a
 * JavaScript-enabled web view and loads the intent's URL, finishing at once when no URL was given.
 * Each navigation and page start is checked against the controller's hide-on prefixes. A real
 * finish tells the controller the user closed the browser.
 */
package com.selviren.mobile.sdk.core.natives.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The internal browser's screen: one web view that loads the URL it was started with.
 */
class InternalBrowserActivity : Activity() {
    internal lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here; the client below keeps this reference.
        val controller = InternalBrowserController.current
        controller?.onActivityCreated(this)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true cancels the navigation when it matched a hide-on prefix, because the
            // browser is closing.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                controller?.shouldHideOnUrl(request.url.toString()) == true

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Catches loads that shouldOverrideUrlLoading does not see, such as the initial
                // loadUrl. The result can be ignored because the controller closes the browser
                // itself.
                controller?.shouldHideOnUrl(url)
            }
        }
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) } ?: finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Only a real finish counts as a user close; a destroy caused by a configuration change
        // does not.
        if (isFinishing) InternalBrowserController.current?.onActivityClosed()
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "internal_browser_url"
    }
}
