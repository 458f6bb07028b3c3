/*
 * Defines the contract for components that take action messages: canHandle selects messages by
 * action name and handleMessage processes them. The default methods report handled, responded and
 * invalid messages as analytics events through an optional delegate. sendResponse builds a reply
 * that keeps the incoming message's id, sender and source, sends it through the given sender, and
 * then logs the responded event.
 */
package com.selviren.mobile.sdk.core.action

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActionMessagePayload
import com.selviren.mobile.sdk.core.log.loge

internal interface ActionMessenger {
    fun canHandle(action: String): Boolean
    fun handleMessage(
            message: ActionMessage,
            sender: ActionMessageSender
    )

    val actionHandler: ActionHandler
    val analyticsLoggerDelegate: AnalyticsLoggerDelegate?

    // LOGGING
    fun logAnalyticEvent(builder: AnalyticsEvent.Builder) {
        // When the delegate is null, the event is dropped without any other report.
        analyticsLoggerDelegate?.logEvent(builder)
    }

    fun sendActionMessageHandledEvent(message: ActionMessage) {
        logAnalyticEvent(
            createEvent(Analytics.Event.ACTION_MESSAGE_HANDLED)
                .add(ActionMessagePayload.from(message))
        )
    }

    fun sendActionMessageRespondedEvent(actionMessage: ActionMessage) {
        logAnalyticEvent(
            createEvent(Analytics.Event.ACTION_MESSAGE_RESPONDED)
                .add(ActionMessagePayload.from(actionMessage))
        )
    }

    fun sendActionMessageInvalidError(error: String, actionMessage: ActionMessage) {
        // The error is logged locally first, so it stays visible even when no analytics delegate
        // is set.
        loge(error)

        logAnalyticEvent(
            createErrorEvent("actionMessageInvalid", error)
                .add(ActionMessagePayload.from(actionMessage))
        )
    }

    fun sendResponse(
        message: ActionMessage,
        action: String,
        params: Map<String, String?>,
        sender: ActionMessageSender
    ) {
        sender.sendMessage(
            ActionMessage(
                action = action,
                messageId = message.messageId,
                sender = message.sender,
                receiver = "Native",
                params = params,
                source = message.source
            )
        )
        // This runs only after sendMessage returns, so a send that throws records no responded
        // event.
        sendActionMessageRespondedEvent(message)
    }
}
