package com.selviren.mobile.sdk.core.feature.sandboxbrowser

import com.selviren.mobile.sdk.core.action.ActionMessage
import com.selviren.mobile.sdk.core.action.ActionMessageSender
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActionMessagePayload
import com.selviren.mobile.sdk.core.communication.extensions.url
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.action.model.ShowSandboxBrowserRequest
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

/**
 * Class responsible for handling messages related to the Sandbox Browser feature.
 * It determines if it can handle the given action
 * and sends the appropriate responses to the sender component.
 *
 * @param actionHandler The handler responsible for handling actions related to the Sandbox Browser.
 * @param analyticsDelegate The delegate responsible for logging analytics events.
 */
internal class SandboxBrowserActionMessenger(override val actionHandler: SandboxBrowserActionHandler, analyticsDelegate: AnalyticsLoggerDelegate?) : ActionMessenger {

    /**
     * The [AnalyticsLoggerDelegate] instance for logging analytics events, or null if not set.
     */
    override val analyticsLoggerDelegate: AnalyticsLoggerDelegate? by WeakReferenceDelegate(analyticsDelegate)

    /**
     * Determines if this messenger can handle a given action.
     *
     * @param action The action to check.
     * @return `true` if the messenger can handle the action, `false` otherwise.
     */
    override fun canHandle(action: String): Boolean {
        // This string must match the branch in handleMessage. A new action needs both places
        // changed.
        return action == "showSandboxedInternalBrowser"
    }

    /**
     * Handles the received action message.
     *
     * Logs the event of receiving an action message and delegates the handling
     * of specific actions to their respective methods.
     *
     * @param message The action message to handle.
     * @param sender The sender component to send messages back.
     */
    override fun handleMessage(message: ActionMessage, sender: ActionMessageSender) {
        // Logged for every message, before dispatch, including actions that end up unhandled.
        createEvent(Analytics.Event.ACTION_MESSAGE_RECEIVED)
            .add(ActionMessagePayload.from(message))
            .let(::logAnalyticEvent)

        // An unknown action is only logged, and no response reaches the sender.
        when (message.action) {
            "showSandboxedInternalBrowser" -> handleShowBrowserMessage(message, sender)
            else -> loge("SandboxBrowserActionMessenger.handleMessage(): Failed to handle unexpected message action: ${message.action}")
        }
    }

    private fun handleShowBrowserMessage(message: ActionMessage, sender: ActionMessageSender) {
        val url = message.params.url

        // A null, empty or whitespace-only url is rejected here and never reaches the handler. The
        // sender still gets a failure response, but no handled event is sent.
        if (url.isNullOrBlank()) {
            val warningMessage = "The url parameter is null or blank."
            sendActionMessageInvalidError(warningMessage, message)
            // Result<Nothing> is accepted where Result<Unit> is expected because Result is
            // covariant.
            failureWithMessage<Nothing>(warningMessage).let { result -> sendShowBrowserResponse(result, message, sender) }
            return
        }

        val result = actionHandler.handleShowSandboxBrowserRequest(request = ShowSandboxBrowserRequest(url))
        // Sent whether showing succeeded or failed. The outcome travels only in the response.
        sendActionMessageHandledEvent(message)
        sendShowBrowserResponse(result, message, sender)
    }

    private fun sendShowBrowserResponse(result: Result<Unit>, message: ActionMessage, sender: ActionMessageSender) {
        // Success flags are strings. A failure from "URL is unsafe." gives {"success": "false",
        // "message": "URL is unsafe."}. The message is null if the throwable carries none.
        val responseParams = when (val throwable = result.exceptionOrNull()) {
            null -> mapOf("success" to "true")
            else -> mapOf("success" to "false", "message" to throwable.message)
        }
        sendResponse(message, "showSandboxedInternalBrowserResponse", responseParams, sender)
    }
}
