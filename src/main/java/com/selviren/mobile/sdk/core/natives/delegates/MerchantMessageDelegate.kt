/*
 * Carries messages both ways between app and pages. sendEvent turns an app product event into a
 * productEvent message addressed to the native functions controller's target. handleMessage turns
 * a page's merchantError into an error object for the app. That error goes to the configured
 * callback when both it and the sending web view are still available, and otherwise to the
 * integration controller's event handler.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.callback.KlarnaEventCallback
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Carries messages between the app and the pages: the app's product events go to every page as
 * `productEvent`, and a page's `merchantError {name, message, isFatal, errorTrace}` goes to the
 * app's event callback, or else to the integration's event handler.
 *
 * @param createKlarnaMobileSDKError builds the error from (name, message, recoverable, errorTrace);
 * without it the base error is made.
 */
internal class MerchantMessageDelegate(
    configCallback: KlarnaEventCallback?,
    dependencyContainer: DependencyContainer?,
    private val createKlarnaMobileSDKError: ((String, String, Boolean, String?) -> KlarnaMobileSDKError)? = null
) : NativeFunctionsDelegate {
    /**
     * Held weakly; once the callback is collected, errors are routed to the event handler instead.
     */
    private val configCallback by WeakReferenceDelegate(configCallback)
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    fun sendEvent(event: KlarnaProductEvent, commonSDKController: CommonSDKController) {
        // Values are turned into strings with toString, and a param named action is overwritten by
        // the event's own action.
        val params = event.params.mapValues { it.value.toString() } + ("action" to event.action)
        commonSDKController.sendMessage(
            WebViewMessage("productEvent", commonSDKController.nativeFunctionsController.targetName, null, WebViewMessage.generateRandomMessageId(), params)
        )
    }

    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "merchantError"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // A missing name becomes "unknownError", and a missing message becomes an empty string.
        val name = message.params["name"] ?: "unknownError"
        val errorMessage = message.params["message"].orEmpty()
        // Only the exact string "true" marks the error fatal; "TRUE" or "1" do not.
        val isFatal = message.params["isFatal"] == "true"
        val integrationController = dependencyContainer?.provideIntegrationController()
        // The factory receives recoverable = !isFatal and the error trace. The base error instead
        // receives isFatal and the session id.
        val error = createKlarnaMobileSDKError?.invoke(name, errorMessage, !isFatal, message.params["errorTrace"])
            ?: KlarnaMobileSDKError(name, errorMessage, isFatal, integrationController?.sessionId)
        val view = message.wrapper?.webView
        val callback = configCallback
        if (callback != null && view != null) {
            callback.onErrorOccurred(view, error)
        } else {
            // Also reached when a callback exists but the web view has been collected.
            integrationController?.sendErrorToEventHandler(error, dependencyContainer?.provideAnalyticsLoggerDelegate())
        }
    }
}
