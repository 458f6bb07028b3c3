/*
 * Forwards the four fullscreen show and hide notifications to a nullable hybrid SDK callback,
 * passing the same WebView and completion through unchanged.
 */
package com.selviren.mobile.sdk.core.hybrid

import android.webkit.WebView
import com.selviren.mobile.sdk.api.OnCompletion
import com.selviren.mobile.sdk.api.hybrid.KlarnaFullscreenEventCallback
import com.selviren.mobile.sdk.api.hybrid.KlarnaHybridSDKCallback

/**
 * When hybridSDKCallback is null, every method returns without calling completion, so callers must
 * not rely on completion being called.
 */
internal class HybridSDKCallbackFullscreenEventCallbackWrapper(
    private val hybridSDKCallback: KlarnaHybridSDKCallback?
) : KlarnaFullscreenEventCallback {

    /**
     * Completion is passed straight through, so the hybrid callback alone decides when, or
     * whether, it runs.
     */
    override fun didHideFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.didHideFullscreenContent(webView, completion)
    }

    override fun didShowFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.didShowFullscreenContent(webView, completion)
    }

    override fun willHideFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.willHideFullscreenContent(webView, completion)
    }

    override fun willShowFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.willShowFullscreenContent(webView, completion)
    }
}
