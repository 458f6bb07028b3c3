/*
 * Mirrors the platform WebViewClient and WebChromeClient callbacks, with the standalone view in
 * place of the platform WebView. Every method has a default body, so the app overrides only what
 * it needs. The Boolean methods default to false, which leaves the matter with the SDK, and the
 * others do nothing.
 */
package com.selviren.mobile.sdk.api.standalonewebview

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * The app's view of what happens in a [KlarnaStandaloneWebView], called before the SDK's own
 * handling, with the standalone view. A `true` from a `should...`/`on...` method that returns a
 * Boolean takes the matter over.
 */
interface KlarnaStandaloneWebViewClient {
    fun shouldOverrideUrlLoading(view: KlarnaStandaloneWebView?, request: WebResourceRequest?): Boolean = false

    /**
     * Counterpart of the platform's older String-URL variant, declared next to the
     * WebResourceRequest form.
     */
    fun shouldOverrideUrlLoading(view: KlarnaStandaloneWebView?, url: String?): Boolean = false

    fun onReceivedSslError(view: KlarnaStandaloneWebView?, handler: SslErrorHandler?, error: SslError?) {}

    fun onReceivedHttpError(view: KlarnaStandaloneWebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {}

    fun onReceivedError(view: KlarnaStandaloneWebView?, request: WebResourceRequest?, error: WebResourceError?) {}

    /**
     * Counterpart of the platform's older error-code variant, declared next to the
     * WebResourceError form.
     */
    fun onReceivedError(view: KlarnaStandaloneWebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    fun onRenderProcessGone(view: KlarnaStandaloneWebView?, detail: RenderProcessGoneDetail?): Boolean = false

    fun onPageStarted(view: KlarnaStandaloneWebView?, url: String?, favicon: Bitmap?) {}

    fun onPageFinished(view: KlarnaStandaloneWebView?, url: String?) {}

    fun doUpdateVisitedHistory(view: KlarnaStandaloneWebView?, url: String?, isReload: Boolean) {}

    /**
     * As with WebChromeClient, the value runs from 0 to 100.
     */
    fun onProgressChanged(view: KlarnaStandaloneWebView?, newProgress: Int) {}

    /**
     * Returning true takes over the chooser, and the app must then invoke filePathCallback, with
     * null if cancelled, as the platform requires; false leaves it to the SDK.
     */
    fun onShowFileChooser(
        view: KlarnaStandaloneWebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean = false
}
