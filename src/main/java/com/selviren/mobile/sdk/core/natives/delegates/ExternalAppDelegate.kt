/*
 * Handles openExternalApp by starting an activity for the given URI from the sending web view's
 * context, optionally limited to a package. It always answers the page with success true or false.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.UrlSafetyChecker
import com.selviren.mobile.sdk.core.util.platform.startActivityForUri

/**
 * Opens a page's `openExternalApp {url, package?}` (e.g. a bank app's link or an `intent:` URI) in
 * the app that handles it and answers whether it could.
 */
internal class ExternalAppDelegate(analyticsLoggerDelegate: AnalyticsLoggerDelegate?) : NativeFunctionsDelegate {
    /**
     * Held weakly; once it is collected, start failures are passed on without a logger.
     */
    private val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)

    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "openExternalApp"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val url = message.params["url"]
        val webView = message.wrapper?.webView
        // Short-circuits to false when the URL is missing, fails the safety check, or the web view
        // is gone. Comparing with true also turns a null result into false.
        val opened = url != null && UrlSafetyChecker.isUrlSafe(url) && webView?.context?.startActivityForUri(
            url,
            message.params["package"],
            webView,
            "externalActivityNotFound",
            "externalAppUriSyntaxException",
            analyticsLoggerDelegate
        ) == true
        // A reply is sent on every path, with "false" when any step failed.
        nativeFunctionsController.respond(message, mapOf("success" to opened.toString()))
    }
}
