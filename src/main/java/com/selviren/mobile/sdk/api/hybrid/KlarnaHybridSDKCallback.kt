/*
 * Extends the fullscreen event callback with one error method, which receives the web view and the
 * SDK error.
 */
package com.selviren.mobile.sdk.api.hybrid

import android.webkit.WebView
import com.selviren.mobile.sdk.KlarnaMobileSDKError

/**
 * The older single callback of the hybrid SDK: the fullscreen steps and the errors of its pages.
 */
interface KlarnaHybridSDKCallback : KlarnaFullscreenEventCallback {
    fun onErrorOccurred(webView: WebView, error: KlarnaMobileSDKError)
}
