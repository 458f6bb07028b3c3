/*
 * Wraps WebView loading calls so that a page is loaded or posted only when
 * UrlSafetyChecker.isUrlSafe accepts the URL, reporting through a Boolean whether the call was
 * made. Also provides a blank-URL check and a JavaScript evaluation helper that logs each call.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.webkit.ValueCallback
import android.webkit.WebView
import com.selviren.mobile.sdk.core.log.logd

// Prefix of JavaScript URLs
internal const val JAVASCRIPT_PREFIX = "javascript:"

/**
 * True when the WebView has no current URL or an empty one, for example before anything has been
 * loaded.
 */
internal fun WebView.isBlank(): Boolean {
    return url.isNullOrBlank()
}

internal fun WebView.loadDataWithBaseURLSafe(
    baseUrl: String?,
    data: String,
    mimeType: String?,
    encoding: String?,
    failUrl: String?
): Boolean {
    // A null baseUrl skips the check and still loads the data; only a non-null base URL that fails
    // the check returns false without loading.
    return if (baseUrl != null && !UrlSafetyChecker.isUrlSafe(baseUrl)) {
        false
    } else {
        this.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl)
        // True means the load was started, not that the page has finished loading.
        true
    }
}

internal fun WebView.loadUrlSafe(url: String): Boolean {
    return if (UrlSafetyChecker.isUrlSafe(url)) {
        this.loadUrl(url)
        true
    } else {
        false
    }
}

internal fun WebView.postUrlSafe(url: String, postData: ByteArray): Boolean {
    return if (UrlSafetyChecker.isUrlSafe(url)) {
        this.postUrl(url, postData)
        true
    } else {
        false
    }
}

internal fun WebView.loadUrlSafe(url: String, additionalHttpHeaders: Map<String, String>): Boolean {
    return if (UrlSafetyChecker.isUrlSafe(url)) {
        this.loadUrl(url, additionalHttpHeaders)
        true
    } else {
        false
    }
}

/**
 * Logs every call and then evaluates the script; with the default null callback, the script's
 * result is discarded.
 */
internal fun WebView.evaluateJavascriptCompat(script: String, valueCallback: ValueCallback<String>? = null) {
    logd("WebView.evaluateJavascript(script, valueCallback)")
    this.evaluateJavascript(script, valueCallback)
}
