package com.selviren.mobile.sdk.core.feature.internalbrowser

import com.selviren.mobile.sdk.core.action.ActionMessage
import com.selviren.mobile.sdk.core.action.ActionMessageSender
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActionMessagePayload
import com.selviren.mobile.sdk.core.communication.extensions.hideOnUrls
import com.selviren.mobile.sdk.core.communication.extensions.url
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.CloseInternalBrowserResponse
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.HideInternalBrowserRequest
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.InternalBrowserCloseType
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.ShowInternalBrowserRequest
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

internal class InternalBrowserActionMessenger constructor(
    override val actionHandler: InternalBrowserActionHandler,
    delegate: AnalyticsLoggerDelegate?
) : ActionMessenger {

    override val analyticsLoggerDelegate: AnalyticsLoggerDelegate? by WeakReferenceDelegate(delegate)

    /**
     * Must match the branches in handleMessage; an action listed here but not matched there would
     * only be logged.
     */
    private val supportedActions = listOf("showInternalBrowser", "hideInternalBrowser")

    override fun canHandle(action: String): Boolean = supportedActions.contains(action)

    override fun handleMessage(message: ActionMessage, sender: ActionMessageSender) {
        // Every received message is logged, including ones that end up unhandled.
        logAnalyticEvent(createEvent(Analytics.Event.ACTION_MESSAGE_RECEIVED).add(ActionMessagePayload.from(message)))
        when (message.action) {
            "showInternalBrowser" -> handleShowInternalBrowser(message, sender)
            "hideInternalBrowser" -> closeInternalBrowser(message)
            else ->
                loge(message = "InternalBrowserActionMessenger.handleMessage(): Failed to handle unexpected message action: ${message.action}")
        }
    }

    /**
     * No response is sent here; the hide response comes from the close callback registered at show
     * time. The handled event is sent whatever the close result.
     */
    fun closeInternalBrowser(message: ActionMessage) {
        actionHandler.closeInternalBrowser(HideInternalBrowserRequest(message.sender))
        sendActionMessageHandledEvent(message)
    }

    fun handleShowInternalBrowser(message: ActionMessage, sender: ActionMessageSender) {
        val url = message.params.url()
        val result = when {
            // A blank URL still gets a failed show response below, but no handled event.
            url.isNullOrBlank() -> {
                val errorMessage = "The url parameter is null or blank."
                sendActionMessageInvalidError(errorMessage, message)
                failureWithMessage(errorMessage)
            }

            else -> {
                val result = actionHandler.openInternalBrowser(
                    ShowInternalBrowserRequest(url, message.params.hideOnUrls(), message.sender)
                ) { response, closeType ->
                    when (closeType) {
                        InternalBrowserCloseType.SOURCE -> sendHideResponse(response, message, sender)
                        InternalBrowserCloseType.HIDE_ON_URL -> sendHideOnUrlResponse(response, message, sender)
                        else -> {}
                    }
                }
                // Sent even when openInternalBrowser failed, for example because the controller
                // was null.
                sendActionMessageHandledEvent(message)
                result
            }
        }
        // Every show request gets exactly one show response, whether it succeeded or failed.
        sendShowResponse(result, message, sender)
    }

    /**
     * Create a response based on the result of the [InternalBrowserActionHandler.openInternalBrowser] method call and send it to the sender.
     *
     * @param result The result of the [InternalBrowserActionHandler.openInternalBrowser] method call.
     * @param message The [ActionMessage] that requested the internal browser.
     * @param sender The [ActionMessageSender] to send the response to.
     */
    fun sendShowResponse(
        result: Result<Unit>,
        message: ActionMessage,
        sender: ActionMessageSender
    ) {
        // The success flag is the string "true" or "false", not a boolean; message can be null
        // when the exception has none.
        val (action, params) = result.fold(
            onSuccess = {
                "showInternalBrowserResponse" to mapOf("success" to "true")
            },
            onFailure = { exception ->
                "showInternalBrowserResponse" to
                    mapOf(
                        "success" to "false",
                        "message" to exception.message
                    )
            }
        )
        sendResponse(message, action, params, sender)
    }

    /**
     * Create a response based on the result of closing the internal browser by its source and send it to the sender.
     *
     * @param result The result passed to the close callback of the internal browser.
     * @param message The [ActionMessage] that requested the internal browser.
     * @param sender The [ActionMessageSender] to send the response to.
     */
    fun sendHideResponse(
        result: Result<CloseInternalBrowserResponse>,
        message: ActionMessage,
        sender: ActionMessageSender
    ) {
        // On success the cause is sent under the key source, while the hide-on-URL response uses
        // the key cause.
        val (action, params) = result.fold(
            onSuccess = {
                "hideInternalBrowserResponse" to
                    mapOf(
                        "success" to "true",
                        "source" to it.cause
                    )
            },
            onFailure = { exception ->
                "hideInternalBrowserResponse" to
                    mapOf(
                        "success" to "false",
                        "message" to exception.message
                    )
            }
        )
        sendResponse(message, action, params, sender)
    }

    /**
     * Send the cause to the sender when the internal browser was closed on one of the hide-on URLs successfully.
     *
     * @param result The result passed to the close callback of the internal browser.
     * @param message The [ActionMessage] that requested the internal browser.
     * @param sender The [ActionMessageSender] to send the response to.
     */
    fun sendHideOnUrlResponse(
        result: Result<CloseInternalBrowserResponse>,
        message: ActionMessage,
        sender: ActionMessageSender
    ) {
        // A failed close on a hide-on URL sends nothing; getOrThrow cannot throw inside this
        // check.
        if (result.isSuccess) {
            sendResponse(
                message,
                "hideOnUrlInternalBrowser",
                mapOf(
                    "cause" to result.getOrThrow().cause
                ),
                sender
            )
        }
    }
}
