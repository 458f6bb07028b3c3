/*
 * Handles the payments wrapper's messages for an express checkout. canHandleMessage picks out the
 * wrapper's replies. handleMessage marks the named action idle on the controller and then, for an
 * authorize only, builds either a response or an error and hands it to the internal callback. The
 * container, callback and controller are all held through WeakReferenceDelegate and read back as
 * nullable. setInternalCallback and setExpressCheckoutController must run before a reply arrives;
 * otherwise the state update and the callback are silently skipped.
 */
package com.selviren.mobile.sdk.core.expresscheckout.delegate

import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutButtonAuthorizationResponse
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutError
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.expresscheckout.ExpressCheckoutController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.payments.PaymentsActionState
import com.selviren.mobile.sdk.core.payments.PaymentsActions
import com.selviren.mobile.sdk.core.payments.parseActionType
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Takes the payments wrapper's answers (`actionToNative` with the `actionType` answered): the
 * action is no longer pending, and an authorize answer becomes the app's response, or its error
 * when the wrapper sends `error` or the answer lacks a field.
 */
internal class ExpressCheckoutResponseDelegate(dependencyContainer: DependencyContainer?) : NativeFunctionsDelegate {
    /**
     * The container is given at construction. The callback and controller start empty until their
     * setters run.
     */
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)
    private var callback: InternalKlarnaExpressCheckoutCallback? by WeakReferenceDelegate()
    private var controller: ExpressCheckoutController? by WeakReferenceDelegate()

    interface InternalKlarnaExpressCheckoutCallback {
        fun onAuthorized(response: KlarnaExpressCheckoutButtonAuthorizationResponse)

        fun onError(error: KlarnaExpressCheckoutError)
    }

    fun setInternalCallback(callback: InternalKlarnaExpressCheckoutCallback) {
        this.callback = callback
    }

    fun setExpressCheckoutController(controller: ExpressCheckoutController) {
        this.controller = controller
    }

    /**
     * Both the action and the sender must match; every other message returns false.
     */
    override fun canHandleMessage(message: WebViewMessage): Boolean =
        message.action == "actionToNative" && message.sender == "KlarnaPaymentsWrapper"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val params = message.params
        val action = params.parseActionType()
        // Runs for every reply, authorize or not, so a pending action is cleared even when nothing
        // reaches the callback.
        controller?.updatePaymentsActionState(action, PaymentsActionState.IDLE)
        // Replies to any other action end here, with no callback.
        if (action != PaymentsActions.Authorize) return
        // Errors carry the container's own session id, read here, not the sessionId field of the
        // reply.
        val sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
        // An error key takes precedence over every other field. Its message field is reported when
        // present, otherwise the error value itself; for example, error "x" with no message
        // reports "x" as AuthorizationFailed. The return inside let leaves handleMessage.
        params["error"]?.let { error ->
            return reportError(KlarnaExpressCheckoutError.AuthorizationFailed, params["message"] ?: error, sessionId)
        }
        // toBooleanStrictOrNull accepts exactly "true" or "false". "TRUE", "1" or a missing key
        // all give null, which the check below treats as a lacking field.
        val approved = params["approved"]?.toBooleanStrictOrNull()
        val showForm = params["showForm"]?.toBooleanStrictOrNull()
        val finalizeRequired = params["finalizeRequired"]?.toBooleanStrictOrNull()
        val responseSessionId = params["sessionId"]
        // Only these four are required. The tokens, shipping address and merchant references may
        // be absent and are passed on as null.
        if (approved == null || showForm == null || finalizeRequired == null || responseSessionId == null) {
            return reportError(
                KlarnaExpressCheckoutError.InvalidAuthorizationResponseParams,
                "The authorization response lacks approved, showForm, finalizeRequired or sessionId.",
                sessionId
            )
        }
        // Arguments follow the response constructor's order: the three flags, the authorization
        // token, the client token, the reply's session id, then the shipping address and the two
        // merchant references.
        callback?.onAuthorized(
            KlarnaExpressCheckoutButtonAuthorizationResponse(
                approved, showForm, finalizeRequired, params["authorizationToken"], params["clientToken"], responseSessionId,
                params["collectedShippingAddress"], params["merchantReference1"], params["merchantReference2"]
            )
        )
    }

    /**
     * Every error is built with false as its third argument and the container's session id, and is
     * dropped when no callback is set.
     */
    private fun reportError(name: String, message: String, sessionId: String?) {
        callback?.onError(KlarnaExpressCheckoutError(name, message, false, sessionId))
    }
}
