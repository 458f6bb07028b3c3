package com.selviren.mobile.sdk.core.feature.authenticationbrowser

import com.selviren.mobile.sdk.core.action.ActionHandler
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.action.model.ShowAuthenticationBrowserRequest
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.action.model.ShowAuthenticationBrowserResponse
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

/**
 * Class to be used for handling the processed [com.selviren.mobile.sdk.core.communication.MessageBridge] messages
 * to be passed on to [AuthenticationBrowserController]
 *
 * @param controller The core brain of Auth Bridge where this handler talks to.
 * @param analyticsLoggerDelegate The delegate to log the analytics if the [com.selviren.mobile.sdk.core.analytics.AnalyticsManager]
 * is enabled.
 */
internal class AuthenticationBrowserHandler(
    controller: AuthenticationBrowserController,
    analyticsLoggerDelegate: AnalyticsLoggerDelegate?
) : ActionHandler {
    /**
     * The controller is held weakly. If it has been collected, the request fails without calling
     * onResult, so the WebView gets no reply from this path.
     */
    private var controller by WeakReferenceDelegate(controller)
    override var analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)
    private val missingControllerMessage = "AuthenticationBrowserController is null"

    /**
     * Handler method that forwards the request to the [AuthenticationBrowserController].
     * @param request the request containing url and ephemeral flag.
     * @param onResult the callback to be invoked when a response is available.
     * @return a [Result] of the response after handling the request.
     */
    @JvmSynthetic
    @Suppress("KDocUnresolvedReference")
    internal fun handleShowAuthenticationBrowser(
        request: ShowAuthenticationBrowserRequest,
        onResult: (ShowAuthenticationBrowserResponse) -> Unit
    ): Result<Unit> {
        // Reading the weak reference once into a local enables the smart cast. It also means the
        // controller cannot disappear between the null check and the call.
        val controller = controller
        return if (controller != null) {
            val url = request.url
            val ephemeral = request.isEphemeral
            controller.showAuthenticationBrowser(
                url = url,
                isEphemeral = ephemeral,
                onResult = onResult
            )
        } else {
            // The method name is reported so this failure can be told apart from other handler
            // methods.
            sendMissingControllerEvent(
                errorMessage = missingControllerMessage,
                methodName = "handleShowAuthenticationBrowser"
            )

            failureWithMessage(message = missingControllerMessage)
        }
    }
}
