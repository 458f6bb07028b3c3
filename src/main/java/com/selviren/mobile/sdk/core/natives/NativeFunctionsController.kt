/*
 * Sits between native handlers and the SDK's web views. addWebView installs a MessageBridge built
 * with this controller and the view's wrapper. It also keeps the wrapper, so the registered list
 * is both the default delivery set and what role lookups search. Messages for native code go to
 * messengers or delegates in registration order. Other messages are encoded as JSON and handed to
 * the bridge's receiver function inside each target view. Replies find their way back through the
 * wrapper carried on the message.
 */
package com.selviren.mobile.sdk.core.natives

import android.annotation.SuppressLint
import android.webkit.WebView
import com.selviren.mobile.sdk.core.action.ActionMessage
import com.selviren.mobile.sdk.core.action.ActionMessageSender
import com.selviren.mobile.sdk.core.action.ActionMessageSource
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.communication.MessageBridge
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.fullscreen.moving.MovingFullscreenState
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.evaluateJavascriptCompat
import com.selviren.mobile.sdk.core.webview.WebViewRole
import org.json.JSONObject

/**
 * Routes the messages of the SDK's web views: a message for [targetName] goes to the first
 * registered [ActionMessenger], else the first [NativeFunctionsDelegate], that handles its action,
 * and is refused when none does; any other message is delivered to the registered web views.
 */
internal class NativeFunctionsController(analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
    /**
     * This is both the receiver name that routes a message to native handlers and the sender name
     * of every native response.
     */
    val targetName = "Native"

    private val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)
    /**
     * Kept in registration order, which decides which handler wins when several accept an action.
     */
    private val actionMessengers = mutableListOf<ActionMessenger>()
    private val delegates = mutableListOf<NativeFunctionsDelegate>()
    /**
     * Wrappers may outlive their views; getWebViews and post skip those, and removeWebView prunes
     * them.
     */
    private val wrappers = mutableListOf<WebViewWrapper>()

    /**
     * The moving fullscreen's step, and the page component that started it.
     */
    var movingFullscreenState = MovingFullscreenState.INLINE
    var movingFullscreenSourceComponent: String? = null

    fun registerActionMessenger(actionMessenger: ActionMessenger) {
        actionMessengers.add(actionMessenger)
    }

    fun registerDelegate(delegate: NativeFunctionsDelegate) {
        delegates.add(delegate)
    }

    /**
     * Lets the web view's pages post messages, and deliver to it what is sent to the pages.
     */
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    fun addWebView(webView: WebView, role: WebViewRole): WebViewWrapper {
        // A view that was already added keeps its first wrapper and role and gets no second
        // bridge.
        wrappers.firstOrNull { it.webView === webView }?.let { return it }
        val wrapper = WebViewWrapper(webView, role)
        webView.settings.javaScriptEnabled = true
        // WebView exposes the object to page scripts from the next page load, so a view must be
        // added before its page loads.
        webView.addJavascriptInterface(MessageBridge(this, wrapper), MessageBridge.NAME)
        wrappers.add(wrapper)
        return wrapper
    }

    fun removeWebView(webView: WebView) {
        // Also drops wrappers whose views are gone, and removes the interface even from a view
        // that was never added.
        wrappers.removeAll { it.webView == null || it.webView === webView }
        webView.removeJavascriptInterface(MessageBridge.NAME)
    }

    /**
     * Whether a registered messenger or delegate handles [action].
     */
    fun canHandle(action: String): Boolean = actionMessengers.any { it.canHandle(action) } ||
        delegates.any { it.canHandleMessage(WebViewMessage(action, targetName, targetName)) }

    fun getWebViews(role: WebViewRole): List<WebViewWrapper> = wrappers.filter { it.role == role && it.webView != null }

    fun getPrimaryUnownedWebViews(): List<WebViewWrapper> = getWebViews(WebViewRole.PRIMARY).filter { it.owner == null }

    /**
     * Handles a message from a page, or from native code, for native code; forwards any other.
     */
    fun receiveMessage(message: WebViewMessage) {
        // A message not addressed to native code goes to every registered web view, whatever
        // wrapper the message carries.
        if (message.receiver != targetName) {
            return deliver(message, wrappers)
        }
        // Both lookups run before the choice, so a delegate is consulted even when a messenger
        // takes the message.
        val actionMessenger = actionMessengers.firstOrNull { it.canHandle(message.action) }
        val delegate = delegates.firstOrNull { it.canHandleMessage(message) }
        when {
            // ReplySender returns the messenger's replies to the originating view, or to all views
            // when the message has no wrapper.
            actionMessenger != null -> actionMessenger.handleMessage(message.toActionMessage(), ReplySender(message.wrapper))
            delegate != null -> delegate.handleMessage(message, this)
            else -> refuse(message)
        }
    }

    /**
     * Sends a message to its receiver: native code for [targetName], else the web view the
     * message names, or all registered web views.
     */
    fun sendMessage(message: WebViewMessage) {
        if (message.receiver == targetName) {
            receiveMessage(message)
        } else {
            deliver(message, message.wrapper?.let { listOf(it) } ?: wrappers)
        }
    }

    private fun refuse(message: WebViewMessage) {
        // For action "ping" from sender "page" this reads: No native handler for action "ping"
        // from page.
        val errorMessage = "No native handler for action \"${message.action}\" from ${message.sender}."
        loge(errorMessage)
        analyticsLoggerDelegate?.logEvent(createErrorEvent("unhandledNativeMessage", errorMessage).addExtra("action" to message.action))
        // A native sender gets no response, because the response would come back through
        // receiveMessage as an unhandled "pingResponse" action and be refused again, without end.
        if (message.sender != targetName) {
            respond(message, mapOf("success" to "false", "message" to errorMessage))
        }
    }

    /**
     * Answers a page's message with `<action>Response` and [params], to the web view it came from.
     */
    fun respond(message: WebViewMessage, params: Map<String, String>) {
        // The messageId is copied so the page can pair the response with its request; for action
        // "getInfo" the page receives "getInfoResponse".
        val response = WebViewMessage(
            action = "${message.action}Response",
            sender = targetName,
            receiver = message.sender,
            messageId = message.messageId,
            params = params
        )
        // This keeps the response to the page's own view; a null wrapper would send it to every
        // view.
        response.wrapper = message.wrapper
        sendMessage(response)
    }

    private fun deliver(message: WebViewMessage, targets: List<WebViewWrapper>) {
        post(ParserUtil.json.encodeToString(WebViewMessage.serializer(), message), targets)
    }

    private fun post(json: String, targets: List<WebViewWrapper>) {
        // JSONObject.quote turns the JSON into one quoted JavaScript string, escaping quotes and
        // backslashes, so the receiver function gets a string to parse.
        val script = "${MessageBridge.RECEIVER_FUNCTION}(${JSONObject.quote(json)});"
        targets.mapNotNull { it.webView }.forEach { it.evaluateJavascriptCompat(script) }
    }

    /**
     * The source carries the role of the view the message came from, or null for a message without
     * a wrapper.
     */
    private fun WebViewMessage.toActionMessage() = ActionMessage(
        action = action,
        messageId = messageId,
        sender = sender,
        receiver = receiver,
        params = params,
        source = ActionMessageSource(wrapper?.role)
    )

    /**
     * Delivers an action messenger's replies to the web view the request came from.
     */
    private inner class ReplySender(private val wrapper: WebViewWrapper?) : ActionMessageSender {
        override fun sendMessage(message: ActionMessage) {
            // Posts straight to the views and bypasses sendMessage, so these replies are never
            // routed to native handlers.
            post(ParserUtil.json.encodeToString(ActionMessage.serializer(), message), wrapper?.let { listOf(it) } ?: wrappers)
        }
    }
}
