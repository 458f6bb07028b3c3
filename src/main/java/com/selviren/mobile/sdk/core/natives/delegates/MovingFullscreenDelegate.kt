/*
 * Runs the four moving-fullscreen messages in a fixed order. The controller's shared
 * movingFullscreenState names the one action it expects next. handleMessage answers any other
 * action with success false and leaves the state as it is. Otherwise it hands the message to the
 * subclass step of that name. A step moves the state on with moveToSuccessiveState, and it keeps
 * the source component on the controller while the web view is away.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate

/**
 * The moving fullscreen: a page shows its own web view fullscreen in four steps, one message each:
 * replaceWebView (about to show), moveWebView (shown), replaceOverlay (about to hide) and
 * restoreWebView (hidden). A step out of turn is answered with success false; a subclass does each
 * step and answers it with [respond].
 *
 * @param shouldMoveActivityToFront whether the host Activity is brought to the front when shown.
 */
internal abstract class MovingFullscreenDelegate(val shouldMoveActivityToFront: Boolean) : NativeFunctionsDelegate {

    val animationDuration = 400L

    /**
     * Only these four actions reach handleMessage, so its when covers every case that gets there.
     */
    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action in actions

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val expected = nativeFunctionsController.movingFullscreenState.nextAction
        // For example, a moveWebView that arrives while the state is INLINE, which expects
        // replaceWebView, is refused here with no state change.
        if (message.action != expected) {
            loge("${message.action}: the moving fullscreen expects $expected next.")
            return respond(false, message, nativeFunctionsController)
        }
        when (message.action) {
            "replaceWebView" -> replaceWebView(message, nativeFunctionsController)
            "moveWebView" -> moveWebView(message, nativeFunctionsController)
            "replaceOverlay" -> replaceOverlay(message, nativeFunctionsController)
            "restoreWebView" -> restoreWebView(message, nativeFunctionsController)
        }
    }

    abstract fun replaceWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController)

    abstract fun moveWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController)

    abstract fun replaceOverlay(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController)

    abstract fun restoreWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController)

    /**
     * Advances the shared state one step, wrapping after restoreWebView back to the state that
     * expects replaceWebView.
     */
    fun moveToSuccessiveState(nativeFunctionsController: NativeFunctionsController, message: WebViewMessage) {
        nativeFunctionsController.movingFullscreenState = nativeFunctionsController.movingFullscreenState.next()
    }

    /**
     * Answers the step's page with `<action>Response {success}`.
     */
    fun respond(success: Boolean, message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) =
        nativeFunctionsController.respond(message, mapOf("success" to success.toString()))

    /**
     * Kept on the controller, so it is shared across messages; null clears it.
     */
    fun setMovingFullscreenSourceComponent(nativeFunctionsController: NativeFunctionsController, source: String?) {
        nativeFunctionsController.movingFullscreenSourceComponent = source
    }

    companion object {
        private val actions = listOf("replaceWebView", "moveWebView", "replaceOverlay", "restoreWebView")
    }
}
