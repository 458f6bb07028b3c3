/*
 * Receives putData and getData action messages, checks that each carries a key, forwards it to
 * PersistenceActionHandler and replies to the sender with a putDataResponse or getDataResponse.
 * Every message passed to handleMessage is logged as received before dispatch. A handled event is
 * logged only after the handler returns. A missing key logs an invalid-message error instead and
 * replies with only a message field.
 */
package com.selviren.mobile.sdk.core.feature.persistence

import com.selviren.mobile.sdk.core.action.ActionMessage
import com.selviren.mobile.sdk.core.action.ActionMessageSender
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActionMessagePayload
import com.selviren.mobile.sdk.core.communication.extensions.key
import com.selviren.mobile.sdk.core.communication.extensions.value
import com.selviren.mobile.sdk.core.feature.persistence.action.model.GetDataRequest
import com.selviren.mobile.sdk.core.feature.persistence.action.model.GetDataResponse
import com.selviren.mobile.sdk.core.feature.persistence.action.model.PutDataRequest
import com.selviren.mobile.sdk.core.feature.persistence.action.model.PutDataResponse
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class PersistenceActionMessenger(override val actionHandler: PersistenceActionHandler, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) :
    ActionMessenger {

    /**
     * canHandle checks this list, and the when in handleMessage has one branch per entry, so
     * adding an action needs both.
     */
    private val supportedActions = listOf("putData", "getData")

    override val analyticsLoggerDelegate: AnalyticsLoggerDelegate? by WeakReferenceDelegate(analyticsLoggerDelegate)

    override fun canHandle(action: String): Boolean = supportedActions.contains(action)

    override fun handleMessage(message: ActionMessage, sender: ActionMessageSender) {
        // Log analytics event
        logAnalyticEvent(
            createEvent(Analytics.Event.ACTION_MESSAGE_RECEIVED)
                .add(payload = ActionMessagePayload.from(message = message))
        )

        // An action outside the list gets no reply, though its received event is already logged
        // above.
        when (message.action) {
            "putData" -> handlePutData(message, sender)
            "getData" -> handleGetData(message, sender)
        }
    }

    fun handlePutData(message: ActionMessage, sender: ActionMessageSender) {
        val key = message.params.key()

        // A null key ends the flow here: the handler is never called and no handled event is
        // logged.
        if (key == null) {
            val warning = "Missing key field in message."
            sendActionMessageInvalidError(warning, message)
            return sendResponse(
                message = message,
                action = "putDataResponse",
                params = mapOf("message" to warning),
                sender = sender
            )
        }

        // Unlike the key, the value is not checked here and is passed to the handler as read.
        val value = message.params.value()
        val response = actionHandler.handlePutData(
            PutDataRequest(key = key, value = value)
        )
        // Logged even when the handler returned a failure, such as a missing controller; the
        // failure reaches the sender only through the response params.
        sendActionMessageHandledEvent(message)
        sendPutDataResponse(key = key, result = response, actionMessage = message, sender = sender)
    }

    fun handleGetData(message: ActionMessage, sender: ActionMessageSender) {
        val key = message.params.key()

        if (key == null) {
            val warning = "Missing key field in message."
            sendActionMessageInvalidError(warning, message)
            return sendResponse(
                message = message,
                action = "getDataResponse",
                params = mapOf("message" to warning),
                sender = sender
            )
        }

        val response = actionHandler.handleGetData(GetDataRequest(key = key))
        sendActionMessageHandledEvent(message)
        sendGetDataResponse(key = key, result = response, actionMessage = message, sender = sender)
    }

    /**
     * Only when exceptionOrNull is null is getOrThrow reached, so it returns the response. Success
     * replies carry key and value, and failures carry only message, so the sender can tell them
     * apart by which fields are present. For example, a missing controller gives params {message:
     * "NativePersistenceController is null"}.
     */
    fun sendGetDataResponse(key: String, result: Result<GetDataResponse>, actionMessage: ActionMessage, sender: ActionMessageSender) {

        val exception = result.exceptionOrNull()
        val resultData: Map<String, String?> = if (exception == null) {
            mapOf("key" to key, "value" to (result.getOrThrow()).data)
        } else {
            mapOf("message" to (exception.message))
        }

        sendResponse(
            message = actionMessage,
            action = "getDataResponse",
            params = resultData,
            sender = sender
        )
    }

    /**
     * Same shape as sendGetDataResponse, but value holds the data in PutDataResponse, which is
     * whatever the controller returned for the store.
     */
    fun sendPutDataResponse(key: String, result: Result<PutDataResponse>, actionMessage: ActionMessage, sender: ActionMessageSender) {
        val exception = result.exceptionOrNull()
        val resultData: Map<String, String?> = if (exception == null) {
            mapOf("key" to key, "value" to (result.getOrThrow()).data)
        } else {
            mapOf("message" to (exception.message))
        }

        sendResponse(
            message = actionMessage,
            action = "putDataResponse",
            params = resultData,
            sender = sender
        )
    }
}
