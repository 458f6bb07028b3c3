/*
 * Given to the hybrid SDK's non-deprecated constructor alongside the event callback. Each method
 * receives the web view concerned and its own OnCompletion.
 */
package com.selviren.mobile.sdk.api.hybrid

import android.webkit.WebView
import com.selviren.mobile.sdk.api.OnCompletion

/**
 * The app's part in moving its own web view fullscreen and back: each step is answered by calling
 * [OnCompletion.run] once the app has done it.
 */
interface KlarnaFullscreenEventCallback {
    fun willShowFullscreenContent(webView: WebView, completion: OnCompletion)

    fun didShowFullscreenContent(webView: WebView, completion: OnCompletion)

    fun willHideFullscreenContent(webView: WebView, completion: OnCompletion)

    fun didHideFullscreenContent(webView: WebView, completion: OnCompletion)
}
