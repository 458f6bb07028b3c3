/*
 * Writes a page's log message to the SDK console, prefixed with its sender, at a level taken from
 * the message.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.log.logw
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate

/**
 * Writes the pages' `log {level, message}` messages to the console at the SDK's level.
 */
internal class LoggingDelegate : NativeFunctionsDelegate {
    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "log"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val text = "${message.sender}: ${message.params["message"].orEmpty()}"
        // Only "error" and "warning" map to their own levels. Any other level, such as "info", or
        // a missing level logs at debug.
        when (message.params["level"]) {
            "error" -> loge(text)
            "warning" -> logw(text)
            else -> logd(text)
        }
    }
}
