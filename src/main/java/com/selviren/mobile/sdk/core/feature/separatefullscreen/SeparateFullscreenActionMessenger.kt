/*
 * Receives bridge action messages for the separate fullscreen, checks and converts their params
 * into request objects, and hands them to the SeparateFullscreenActionHandler. Every received
 * message is first logged as an analytics event, then dispatched by action name. The load, show
 * and hide paths record a handled event and reply to the sender with a matching response action.
 * Its params carry success as a string and, on failure, the error message. heightChanged sends no
 * reply; its outcome goes only to the debug or error log.
 */
package com.selviren.mobile.sdk.core.feature.separatefullscreen

import androidx.annotation.VisibleForTesting
import com.selviren.mobile.sdk.core.action.ActionMessage
import com.selviren.mobile.sdk.core.action.ActionMessageSender
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActionMessagePayload
import com.selviren.mobile.sdk.core.communication.extensions.background
import com.selviren.mobile.sdk.core.communication.extensions.canDismiss
import com.selviren.mobile.sdk.core.communication.extensions.canScroll
import com.selviren.mobile.sdk.core.communication.extensions.height
import com.selviren.mobile.sdk.core.communication.extensions.initialHeight
import com.selviren.mobile.sdk.core.communication.extensions.placement
import com.selviren.mobile.sdk.core.communication.extensions.url
import com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model.LoadFullscreenRequest
import com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model.ResizeFullscreenRequest
import com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model.ShowFullscreenRequest
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.fullscreen.separate.FullscreenConfiguration
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.webview.WebViewRole

/**
 * The entry point for JS-Bridge [ActionMessage]s concerning the separate fullscreen feature.
 *
 * @property actionHandler The feature specific handler for executing the feature logic.
 * @param analyticsLoggerInterface The analytics logger interface used to report events to the Internal Analytics System.
 */
internal class SeparateFullscreenActionMessenger(
    override val actionHandler: SeparateFullscreenActionHandler,
    analyticsLoggerInterface: AnalyticsLoggerDelegate?
) : ActionMessenger {
    override val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerInterface)

    /**
     * Action names accepted by canHandle. Keep this list in step with the when in handleMessage,
     * since a name listed here but absent there is accepted and then does nothing.
     */
    private val supportedActions = listOf(
        "fullscreenLoadUrl",
        "fullscreenShow",
        "fullscreenHide",
        "heightChanged"
    )

    override fun canHandle(action: String): Boolean = action in supportedActions

    override fun handleMessage(message: ActionMessage, sender: ActionMessageSender) {
        // Logged before dispatch, so every accepted message is recorded even when its params later
        // fail validation.
        logAnalyticEvent(Analytics.Event.ACTION_MESSAGE_RECEIVED.createEvent()
            .add(ActionMessagePayload.from(message)))

        // There is no else branch, so an action outside these four names gets no reply and no
        // handled event.
        when (message.action) {
            "fullscreenLoadUrl" -> handleLoadUrl(message = message, sender = sender)
            "fullscreenShow" -> handleShow(message = message, sender = sender)
            "fullscreenHide" -> handleHide(message = message, sender = sender)
            "heightChanged" -> handleHeightChanged(message = message)
        }
    }

    @VisibleForTesting
    internal fun handleLoadUrl(message: ActionMessage, sender: ActionMessageSender) {
        val url = message.params.url
        // A null, empty or whitespace-only url such as "  " is rejected here, so the handler is
        // never called with it.
        if (url.isNullOrBlank()) {
            val errorMessage = "fullscreenLoadUrl: The url parameter is null or blank."
            sendActionMessageInvalidError(error = errorMessage, actionMessage = message)
            // The invalid path still replies under the normal response action name, using the same
            // error text, but it records no handled event.
            sendResponse(
                message = message,
                action = "fullscreenLoadUrlResponse",
                params = mapOf("success" to "false", "message" to errorMessage),
                sender = sender
            )
            return
        }

        actionHandler.loadFullscreen(
            request = LoadFullscreenRequest(
                url = url
            )
        ).also {
            // Handled is recorded whether the Result succeeded or failed; the Result only shapes
            // the reply.
            sendActionMessageHandledEvent(message = message)
            sendLoadUrlResponse(result = it, message = message, sender = sender)
        }
    }

    @VisibleForTesting
    internal fun handleShow(message: ActionMessage, sender: ActionMessageSender) {
        // The logging block hangs on the fallback "", so the error is written only when placement
        // is missing, and the show still goes ahead with an empty placement.
        val placement = message.params.placement ?: ""
        .also { loge("fullscreenShow: Failed to read placement value from message") }

        val initialHeight = message.params.initialHeight
        // A missing background defaults to "darken"; initialHeight, canScroll and canDismiss are
        // passed through as read, with no defaults applied here.
        val background = message.params.background ?: "darken"
        val canScroll = message.params.canScroll
        val canDismiss = message.params.canDismiss

        val configuration = FullscreenConfiguration(
            placement = placement,
            initialHeight = initialHeight,
            background = background,
            canScroll = canScroll,
            canDismiss = canDismiss
        )

        actionHandler.showFullscreen(
            request = ShowFullscreenRequest(
                configuration = configuration
            )
        ).also {
            sendActionMessageHandledEvent(message = message)
            sendShowResponse(result = it, message = message, sender = sender)
        }
    }

    @VisibleForTesting
    internal fun handleHide(message: ActionMessage, sender: ActionMessageSender) {
        // Hide takes no params, so nothing is checked before the handler is called.
        actionHandler.hideFullscreen()
            .also {
                sendActionMessageHandledEvent(message = message)
                sendHideResponse(result = it, message = message, sender = sender)
            }
    }

    private fun sendLoadUrlResponse(result: Result<Unit>, message: ActionMessage, sender: ActionMessageSender) {
        // A failure maps to success "false" plus the throwable's message, which can be null. A
        // success maps to success "true" alone.
        val params = result.exceptionOrNull()?.let { throwable ->
            mapOf("success" to "false", "message" to throwable.message)
        } ?: mapOf("success" to "true")

        sendResponse(
            message = message,
            action = "fullscreenLoadUrlResponse",
            params = params,
            sender = sender
        )
    }

    /**
     * Same mapping as sendLoadUrlResponse; only the response action name differs.
     */
    private fun sendShowResponse(result: Result<Unit>, message: ActionMessage, sender: ActionMessageSender) {
        val params = result.exceptionOrNull()?.let { throwable ->
            mapOf("success" to "false", "message" to throwable.message)
        } ?: mapOf("success" to "true")

        sendResponse(
            message = message,
            action = "fullscreenShowResponse",
            params = params,
            sender = sender
        )
    }

    private fun sendHideResponse(result: Result<Unit>, message: ActionMessage, sender: ActionMessageSender) {
        val params = result.exceptionOrNull()?.let { throwable ->
            mapOf("success" to "false", "message" to throwable.message)
        } ?: mapOf("success" to "true")

        sendResponse(
            message = message,
            action = "fullscreenHideResponse",
            params = params,
            sender = sender
        )
    }

    private fun handleHeightChanged(message: ActionMessage) {
        val height = message.params.height
        // A null height means the param was absent or unreadable. The checks run in order, height
        // first and then role, and the first check that fails reports and returns.
        if (height == null) {
            val errorMessage = "heightChanged: Incorrect or missing height param in message."
            sendActionMessageInvalidError(errorMessage, message)
            return
        }
        val role = message.source.role
        if (role == null) {
            val errorMessage = "heightChanged: Role is required to resize fullscreen but it was missing."
            sendActionMessageInvalidError(errorMessage, message)
            return
        } else if (role != WebViewRole.FULLSCREEN) {
            val errorMessage = "heightChanged: Message role is not separate fullscreen."
            sendActionMessageInvalidError(errorMessage, message)
            return
        }
        // The role is known to be FULLSCREEN at this point, so the request never carries another
        // role.
        actionHandler.resizeFullscreen(
            request = ResizeFullscreenRequest(
                height = height,
                role = role
            )
        ).also { result ->
            sendActionMessageHandledEvent(message = message)
            // Unlike the other actions, no reply goes to the sender; the result is only logged.
            logResizeResult(result)
        }
    }

    /**
     * Exactly one of the two callbacks runs for a given Result.
     */
    private fun logResizeResult(result: Result<Unit>) {
        result.onSuccess {
            logd("heightChanged: Resized separate fullscreen successfully.")
        }
        result.onFailure {
            loge("heightChanged: Failed to resize separate fullscreen. Error: ${it.message}")
        }
    }
}
