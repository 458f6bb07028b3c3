/*
 * Each incoming string is decoded into a WebViewMessage, tagged with the wrapper of the web view
 * that owns this bridge, then passed to the native functions controller on the main looper.
 * WebView calls JavascriptInterface methods on a background thread, which is why delivery is
 * posted rather than made directly.
 */
package com.selviren.mobile.sdk.core.communication

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.WebViewWrapper
import com.selviren.mobile.sdk.core.util.ParserUtil

/**
 * The object a registered web view's pages post their messages to, as
 * `window.KlarnaNativeHookMessageHandler.postMessage(json)`. Messages are handled on the main
 * thread. The web view keeps the bridge and the bridge keeps its controller, so the pages are
 * answered while the web view lives.
 */
internal class MessageBridge(private val nativeFunctionsController: NativeFunctionsController, private val wrapper: WebViewWrapper) {

    @JavascriptInterface
    fun postMessage(message: String) {
        // Malformed JSON is logged and dropped, and no error reply is sent to the page.
        val parsed = try {
            ParserUtil.json.decodeFromString(WebViewMessage.serializer(), message)
        } catch (t: Throwable) {
            loge("Failed to parse message from web view: ${t.message}")
            return
        }
        // Set before posting so the controller knows which web view the message came from.
        parsed.wrapper = wrapper
        Handler(Looper.getMainLooper()).post { nativeFunctionsController.receiveMessage(parsed) }
    }

    companion object {
        const val NAME = "KlarnaNativeHookMessageHandler"

        /**
         * The page-side function a registered web view receives messages with.
         */
        const val RECEIVER_FUNCTION = "window.KlarnaNativeHook.receiveMessage"
    }
}
