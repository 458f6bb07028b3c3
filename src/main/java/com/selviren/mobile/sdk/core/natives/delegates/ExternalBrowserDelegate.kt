/*
 * Handles openExternalBrowser by sending a browsable VIEW intent for an https URL from the sending
 * web view's context, then replies with success true or false.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import android.content.Intent
import android.net.Uri
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.platform.IntentUtils

/**
 * Opens a page's `openExternalBrowser {url}` in the device's browser and answers whether it could.
 */
internal class ExternalBrowserDelegate : NativeFunctionsDelegate {
    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "openExternalBrowser"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val url = message.params["url"]
        val context = message.wrapper?.webView?.context
        val opened = url != null && url.startsWith("https://") && context != null && IntentUtils.startActivitySafe(
            context,
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE),
            null
        )
        // Replies on every path, so a refused URL still gets an answer.
        nativeFunctionsController.respond(message, mapOf("success" to opened.toString()))
    }
}
