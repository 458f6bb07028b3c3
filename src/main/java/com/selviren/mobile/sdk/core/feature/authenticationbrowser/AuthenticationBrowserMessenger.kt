package com.selviren.mobile.sdk.core.feature.authenticationbrowser

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.selviren.mobile.sdk.core.action.ActionMessage
import com.selviren.mobile.sdk.core.action.ActionMessageSender
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActionMessagePayload
import com.selviren.mobile.sdk.core.communication.extensions.url
import com.selviren.mobile.sdk.core.communication.extensions.isEphemeral
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.action.model.ShowAuthenticationBrowserRequest
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.action.model.ShowAuthenticationBrowserResponse
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.getQueryParameterSafe

/**
 * Class to handle specific messages sent from WebView to be passed on to [AuthenticationBrowserHandler].
 *
 * @param actionHandler the handler responsible for processing authentication-related actions.
 * @param analyticsLoggerDelegate the delegate responsible for logging analytics events.
 */
internal class AuthenticationBrowserMessenger(
    override val actionHandler: AuthenticationBrowserHandler,
    analyticsLoggerDelegate: AnalyticsLoggerDelegate?
) : ActionMessenger {

    /**
     * The delegate is held weakly, so analytics stop once it is collected.
     */
    override var analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)

    /**
     * Helper to allow handling for this action.
     * @return true if the action can be handled, false otherwise.
     */
    override fun canHandle(action: String): Boolean {
        // Only this action is accepted, which keeps the else branch in handleMessage unreachable
        // in practice.
        return action == "showAuthenticationBrowser"
    }

    /**
     * Send the received message to [AuthenticationBrowserHandler] for handling.
     * @param message the received [ActionMessage].
     * @param sender the [ActionMessageSender] responsible for replying to the WebView.
     */
    override fun handleMessage(message: ActionMessage, sender: ActionMessageSender) {
        logAnalyticEvent(
            createEvent(Analytics.Event.ACTION_MESSAGE_RECEIVED)
                .add(ActionMessagePayload.from(message = message))
        )

        // An unexpected action is only logged, and the sender gets no reply.
        when (message.action) {
            "showAuthenticationBrowser" -> handleShowRequest(
                message = message,
                sender = sender
            )

            else -> {
                val errorMessage = "AuthenticationBrowserActionMessenger.handleMessage(): " +
                    "Failed to handle unexpected message action: ${message.action}"
                loge(message = errorMessage)
            }
        }
    }

    /**
     * Decides and processes the request depending on the message type.
     *
     * @param message the received [ActionMessage].
     * @param sender the [ActionMessageSender] for sending back the response.
     */
    private fun handleShowRequest(
        message: ActionMessage, sender: ActionMessageSender
    ) {
        val url = message.params.url()
        // A null or blank URL is rejected here and answered directly, without reaching the
        // handler. The same text serves as both the error reason and the reply message.
        if (url.isNullOrBlank()) {
            val reason = "The url parameter is null or blank."
            sendActionMessageInvalidError(
                error = reason,
                actionMessage = message
            )
            sendAuthenticationResult(
                actionMessage = message,
                response = ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                    result = AuthenticationResult.FAILED,
                    value = reason
                ),
                sender = sender
            )
            return
        }
        val isEphemeral = message.params.isEphemeral()

        val request = ShowAuthenticationBrowserRequest(
            url = url,
            isEphemeral = isEphemeral
        )

        // The listener forwards every response to the sender. The returned Result is ignored, so
        // failures reach the WebView only through the listener.
        actionHandler.handleShowAuthenticationBrowser(request, AuthenticationResponseListener(message, sender))
    }

    /**
     * Sends the authentication result back to the host application.
     *
     * @param actionMessage the original [ActionMessage] that triggered the request.
     * @param response the authentication response containing the result.
     * @param sender the [ActionMessageSender] used for sending the response.
     */
    @JvmSynthetic
    internal fun sendAuthenticationResult(
        actionMessage: ActionMessage,
        response: ShowAuthenticationBrowserResponse,
        sender: ActionMessageSender
    ) {
        sendResponse(
            message = actionMessage,
            action = "showAuthenticationBrowserResponse",
            params = response.toResultParams(),
            sender = sender
        )
    }

    /**
     * Converts a [ShowAuthenticationBrowserResponse] to a [Map] of parameters which can be returned as a response.
     * @return A [Map] of parameters.
     */
    @VisibleForTesting
    internal fun ShowAuthenticationBrowserResponse.toResultParams(): Map<String, String> = when (val response = this) {
        is ShowAuthenticationBrowserResponse.RedirectReceived -> response.redirectUri.params()
        is ShowAuthenticationBrowserResponse.AuthenticationCompleted -> response.toResultParams()
    }

    /**
     * Converts a redirect [Uri] to a [Map] of parameters.
     * The query parameters are prefixed with "param."
     * @return A [Map] of key-value pairs from the URI query parameters.
     */
    @VisibleForTesting
    internal fun Uri.params(): Map<String, String> {
        return mapOf(
            "success" to "true",
            "reason" to AuthenticationResult.REDIRECTED.value
        ) + queryParameterNames.mapNotNull { key ->
            getQueryParameterSafe(key)?.takeIf { it.isNotBlank() }?.let { value ->
                "param.$key" to value
            }
        }.toMap()
    }

    /**
     * Converts an [ShowAuthenticationBrowserResponse.AuthenticationCompleted] to a [Map] of parameters.
     * @return A [Map] of authentication failure parameters.
     */
    @VisibleForTesting
    internal fun ShowAuthenticationBrowserResponse.AuthenticationCompleted.toResultParams(): Map<String, String> {
        // A linked map keeps the order success, reason, message. The message entry is omitted when
        // the value is null, as in a user cancel.
        val resultMap = linkedMapOf<String, String>()
        resultMap["success"] = "false"
        resultMap["reason"] = result.value
        value?.let {
            resultMap["message"] = it
        }
        return resultMap
    }

    /**
     * Listener for receiving the authentication response from the [AuthenticationBrowserHandler] and sending
     * it back to the WebView.
     */
    inner class AuthenticationResponseListener(
        private val message: ActionMessage,
        private val sender: ActionMessageSender
    ) : (ShowAuthenticationBrowserResponse) -> Unit {
        override fun invoke(response: ShowAuthenticationBrowserResponse) {
            handleResponse(response)
        }

        /**
         * Handles the authentication result.
         */
        @VisibleForTesting
        internal fun handleResponse(response: ShowAuthenticationBrowserResponse) {
            // The handled event is sent before every reply, including redirects and failures.
            sendActionMessageHandledEvent(message)
            sendAuthenticationResult(message, response, sender)
        }
    }
}
