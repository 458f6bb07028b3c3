/*
 * Scrolls the sending web view vertically to a CSS-pixel offset taken from a focusScrolling
 * message; no reply is sent.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate

/**
 * Scrolls the page's web view so that its focused field, at `focusScrolling {top}` CSS pixels, is
 * in view.
 */
internal class FocusScrollingDelegate : NativeFunctionsDelegate {
    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "focusScrolling"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val webView = message.wrapper?.webView ?: return
        // A missing or non-numeric top ends the handling with no scroll.
        val top = message.params["top"]?.toFloatOrNull() ?: return
        // CSS pixels become device pixels by density: top 120 at density 2.75 scrolls to 330. The
        // horizontal scroll stays where it is.
        webView.scrollTo(webView.scrollX, (top * webView.resources.displayMetrics.density).toInt())
    }
}
