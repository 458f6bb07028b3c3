/*
 * Declares the contract for one native handler of web-view messages: callers ask canHandleMessage
 * first and pass only matching messages to handleMessage.
 */
package com.selviren.mobile.sdk.core.natives

import com.selviren.mobile.sdk.core.communication.WebViewMessage

/**
 * Native code that handles some actions of the web pages' messages.
 */
internal interface NativeFunctionsDelegate {
    fun canHandleMessage(message: WebViewMessage): Boolean

    fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController)
}
