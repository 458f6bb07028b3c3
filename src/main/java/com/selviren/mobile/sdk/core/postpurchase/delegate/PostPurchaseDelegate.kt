/*
 * Bridges the post-purchase feature between native code and a web view wrapper. The send methods
 * each log an analytics event, build a message and pass it to the controller; replies pass through
 * canHandleMessage (action check) and handleMessage (sender check), and dispatchResponse then
 * routes them by action to the controller's callback and to response analytics. The controller and
 * dependency container are held through WeakReferenceDelegate, so any access may find them gone.
 * In that case a send only logs, and an incoming reply is dropped or its callback and tracking are
 * skipped.
 */
package com.selviren.mobile.sdk.core.postpurchase.delegate

import com.selviren.mobile.sdk.api.expressbutton.ErrorMessageFormatter
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseError
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseRenderResult
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseSDK
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.postpurchase.PostPurchaseAction
import com.selviren.mobile.sdk.core.postpurchase.PostPurchaseActionResponse
import com.selviren.mobile.sdk.core.postpurchase.PostPurchaseSDKController
import com.selviren.mobile.sdk.core.postpurchase.PostPurchaseWebViewMessage
import com.selviren.mobile.sdk.core.postpurchase.analytics.payload.PostPurchaseAuthorizePayload
import com.selviren.mobile.sdk.core.postpurchase.analytics.payload.PostPurchaseErrorResponsePayload
import com.selviren.mobile.sdk.core.postpurchase.analytics.payload.PostPurchaseInitializePayload
import com.selviren.mobile.sdk.core.postpurchase.analytics.payload.PostPurchaseRenderPayload
import com.selviren.mobile.sdk.core.postpurchase.analytics.payload.PostPurchaseRenderResponsePayload
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * A delegate that handles [WebViewMessage]s that are dedicated to the Post-Purchase feature.
 */
internal class PostPurchaseDelegate(
    postPurchaseSDKController: PostPurchaseSDKController,
    dependencyContainer: DependencyContainer?
) :
    NativeFunctionsDelegate {

    /**
     * A [WeakReferenceDelegate] for [PostPurchaseSDKController].
     */
    private val controller: PostPurchaseSDKController? by WeakReferenceDelegate(postPurchaseSDKController)

    /**
     * A [WeakReferenceDelegate] for [DependencyContainer].
     */
    private val dependencyContainer: DependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    /**
     * Checks if the current [PostPurchaseDelegate] instance can handle
     * and needs to take further action on the message sent from the web view.
     *
     * @param message the message sent from the web view.
     */
    override fun canHandleMessage(message: WebViewMessage): Boolean {
        // Only the action is compared here, and the sender is checked later in handleMessage; any
        // exception thrown while matching is turned into false.
        return runCatching {
            PostPurchaseActionResponse.entries.any { action ->
                action.value == message.action
            }
        }.getOrDefault(false)
    }

    /**
     * Handles a message sent from the post purchase wrapper.
     *
     * @param message the message sent from the web view.
     * @param nativeFunctionsController the [NativeFunctionsController] that passed the message.
     */
    override fun handleMessage(
        message: WebViewMessage,
        nativeFunctionsController: NativeFunctionsController
    ) {
        // A reply with a known action but a different sender id is dropped without logging.
        if (message.sender != "KlarnaPostPurchaseWrapper") return
        dispatchResponse(message)
    }

    /**
     * Send initialize request to the wrapper
     *
     * @param locale the locale to initialize with.
     * @param purchaseCountry the purchase country to initialize with.
     * @param design the design to initialize with, if any.
     */
    internal fun sendInitialize(locale: String, purchaseCountry: String, design: String?) {
        // Analytics is logged before the controller is checked, so a request is tracked even when
        // the message can't be sent; if the container is gone, nothing is tracked.
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_INITIALIZE).add(
                PostPurchaseInitializePayload(
                    action = PostPurchaseAction.PostPurchaseInitialize.value,
                    locale = locale,
                    purchaseCountry = purchaseCountry,
                    design = design
                )
            )
        )
        val initializeMessage =
            PostPurchaseWebViewMessage.createInitializeMessage(
                locale = locale,
                purchaseCountry = purchaseCountry,
                design = design
            )
        // The elvis branch logs when the weakly held controller is gone or when sendMessage itself
        // yields null.
        controller?.sendMessage(initializeMessage) ?: loge("PostPurchaseSDKController instance is lost.")
    }

    /**
     * Send render operation request
     *
     * @param operationToken the token of the operation to render.
     * @param locale the locale to render with, if any.
     * @param redirectUri the redirect URI, if any.
     */
    internal fun sendRender(operationToken: String, locale: String?, redirectUri: String?) {
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_RENDER).add(
                PostPurchaseRenderPayload(
                    action = PostPurchaseAction.PostPurchaseRenderOperation.value,
                    operationToken = operationToken,
                    locale = locale,
                    redirectUri = redirectUri
                )
            )
        )
        val renderMessage =
            PostPurchaseWebViewMessage.createRenderOperationMessage(operationToken, locale, redirectUri)
        // Same lost-controller handling as in sendInitialize.
        controller?.sendMessage(renderMessage) ?: loge("PostPurchaseSDKController instance is lost.")
    }

    /**
     * Send authorize request to the wrapper
     */
    internal fun sendAuthorize(
        clientId: String,
        scope: String,
        redirectUri: String,
        locale: String?,
        state: String?,
        loginHint: String?,
        responseType: String?
    ) {

        // The payload records every argument, including the null optional ones, before any message
        // is sent.
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_AUTHORIZE).add(
                PostPurchaseAuthorizePayload(
                    action = PostPurchaseAction.PostPurchaseAuthorizationRequest.value,
                    clientId = clientId,
                    scope = scope,
                    redirectUri = redirectUri,
                    locale = locale,
                    state = state,
                    loginHint = loginHint,
                    responseType = responseType
                )
            )
        )

        // The arguments are positional, so their order must match the parameter order of
        // createAuthorizationRequestMessage.
        val authorizeMessage = PostPurchaseWebViewMessage.createAuthorizationRequestMessage(
            clientId,
            scope,
            redirectUri,
            locale,
            state,
            loginHint,
            responseType
        )
        // Same lost-controller handling as in sendInitialize.
        controller?.sendMessage(authorizeMessage) ?: loge("PostPurchaseSDKController instance is lost.")
    }

    /**
     * Process post purchase message received from the wrapper.
     */
    private fun dispatchResponse(webViewMessage: WebViewMessage) {
        // Without an SDK instance the whole reply is dropped, including error replies, and no
        // callback or analytics event is produced.
        val sdk = controller?.sdk
        if (sdk == null) {
            loge("Klarna Post-Purchase SDK instance is missing")
            return
        }

        // The action is compared as a string, so an action not listed here falls through and has
        // no effect.
        when (webViewMessage.action) {
            PostPurchaseActionResponse.PostPurchaseInitializeResponse.value -> notifyInitialized(sdk)
            PostPurchaseActionResponse.PostPurchaseAuthorizationRequestResponse.value -> notifyAuthorizeRequested(sdk)
            PostPurchaseActionResponse.PostPurchaseRenderOperationResponse.value -> handleRenderResponse(
                webViewMessage,
                sdk
            )

            // handleError reads the SDK again from the controller instead of taking the value
            // checked above.
            PostPurchaseActionResponse.PostPurchaseError.value -> handleError(webViewMessage)
        }
    }

    private fun notifyInitialized(sdk: KlarnaPostPurchaseSDK) {
        // With no callback registered, the response is neither delivered nor tracked.
        controller?.callback?.let { callback ->
            callback.onInitialized(sdk)
            trackInitializeResponse()
        }
    }

    private fun handleRenderResponse(webViewMessage: WebViewMessage, sdk: KlarnaPostPurchaseSDK) {
        val renderOperationResult: KlarnaPostPurchaseRenderResult? =
            runCatching {
                // first throws NoSuchElementException when no entry's toString equals the
                // parameter; runCatching catches it, onFailure logs it and getOrNull gives null,
                // which leads to the error fallback below.
                webViewMessage.params["renderOperationResult"]?.let {
                    KlarnaPostPurchaseRenderResult.entries.first { result ->
                        result.toString() == it
                    }
                } ?: run {
                    // A missing parameter is logged here and yields null without going through
                    // onFailure.
                    loge("Couldn't find the result value for ${webViewMessage.action}.")
                    null
                }
            }.onFailure { error ->
                loge(
                    ErrorMessageFormatter.format(
                        error,
                        StringBuilder("Failed to parse the result value for ").append(webViewMessage.action)
                            .append(". Error: ")
                    )
                )
            }.getOrNull()

        // Falls back to an error when there is no result or no callback to receive it.
        renderOperationResult?.let { result ->
            controller?.callback?.let { callback ->
                callback.onRenderedOperation(sdk, result)
                // trackRenderResponse returns Unit, which is non-null, so the inner let ends
                // non-null and the fallback runs only when the result, controller or callback is
                // missing.
                trackRenderResponse(result)
            }
        } ?: run {
            // The session id may be null when the container or integration controller is gone; the
            // error is always built as non-fatal.
            val error = KlarnaPostPurchaseError(
                name = "KlarnaPostPurchaseErrorRender",
                message = "Failed to get a response for the render operation.",
                status = "ERROR",
                isFatal = false,
                sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
            )
            controller?.callback?.let { callback ->
                callback.onError(sdk, error)
                // The fallback error is tracked as public.
                trackErrorResponse(error, true)
            }
        }
    }

    private fun notifyAuthorizeRequested(sdk: KlarnaPostPurchaseSDK) {
        controller?.callback?.let { callback ->
            callback.onAuthorizeRequested(sdk)
            trackAuthorizeResponse()
        }
    }

    private fun handleError(webViewMessage: WebViewMessage) {
        // The controller is weak and is read again here, so this repeats the null check made in
        // dispatchResponse.
        val sdk = controller?.sdk
        if (sdk == null) {
            loge("Klarna Post-Purchase SDK instance is missing")
            return
        }

        // String.toBoolean is true only for "true", ignoring case, so a missing or other value
        // gives false; the same holds for isFatal.
        val isPublic = webViewMessage.params["isPublic"]?.toBoolean() == true
        val isFatal = webViewMessage.params["isFatal"]?.toBoolean() == true
        // The generic message is used when the wrapper sends none.
        val message = webViewMessage.params["message"]
            ?: "Klarna Post Purchase SDK is not available at this moment. Please try again later."
        // The status stays null when the parameter is absent.
        val status = webViewMessage.params["status"]
        // An unknown actionType makes fromValue throw, which is caught and becomes null, so the
        // error name falls to the unknown name.
        val action = webViewMessage.params["actionType"]?.let { actionTypeStr ->
            runCatching {
                PostPurchaseAction.fromValue(actionTypeStr)
            }.getOrNull()
        }

        // Both a null action and any action not listed map to the unknown error name.
        val errorName = when (action) {
            PostPurchaseAction.PostPurchaseCreate -> "KlarnaPostPurchaseErrorCreate"
            PostPurchaseAction.PostPurchaseInitialize -> "KlarnaPostPurchaseErrorInitialize"
            PostPurchaseAction.PostPurchaseAuthorizationRequest -> "KlarnaPostPurchaseErrorAuthorize"
            PostPurchaseAction.PostPurchaseRenderOperation -> "KlarnaPostPurchaseErrorRender"
            else -> "KlarnaPostPurchaseErrorUnknown"
        }

        // This error keeps the wrapper's own message even when it is not public, and that message
        // goes to analytics below.
        val error = KlarnaPostPurchaseError(
            name = errorName,
            message = message,
            status = status,
            isFatal = isFatal,
            sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
        )

        // Callback with error when it's public or fatal.
        if (isPublic || isFatal) {
            // A fatal but non-public error is passed to the callback with the generic message,
            // while analytics gets the original error with isPublic false; for example,
            // isPublic=false and isFatal=true gives a callback with the generic text and tracking
            // with the wrapper's text.
            controller?.callback?.let { callback ->
                callback.onError(sdk, error.takeIf { isPublic } ?: error.copy(message = "Klarna Post Purchase SDK is not available at this moment. Please try again later."))
                trackErrorResponse(error, isPublic)
            }
        }

        // This runs for every error reply, including those neither public nor fatal, which reach
        // only this log.
        loge("Received error from post purchase wrapper, message: $webViewMessage")
    }

    /**
     * Called only after the callback has been notified, so it tracks delivered responses and not
     * raw replies.
     */
    private fun trackInitializeResponse() {
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_INITIALIZE_RESPONSE)
        )
    }

    /**
     * The parameter is nullable, but the only call site passes a non-null result; the payload gets
     * the result's value and not its toString used in parsing.
     */
    private fun trackRenderResponse(renderOperationResult: KlarnaPostPurchaseRenderResult?) {
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_RENDER_RESPONSE)
                .add(PostPurchaseRenderResponsePayload(renderOperationResult?.value))
        )
    }

    private fun trackAuthorizeResponse() {
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_AUTHORIZE_RESPONSE)
        )
    }

    /**
     * The error name is recorded as the payload's action, and isPublic comes from the caller
     * instead of the error.
     */
    private fun trackErrorResponse(error: KlarnaPostPurchaseError, isPublic: Boolean) {
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_ERROR_RESPONSE)
                .add(
                    PostPurchaseErrorResponsePayload(
                        action = error.name,
                        errorMessage = error.message,
                        errorStatus = error.status,
                        isPublic = isPublic,
                        isFatal = error.isFatal,
                    )
                )
        )
    }
}
