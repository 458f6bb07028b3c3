/*
 * Defines the error type for express checkout failures, passing every field unchanged to the
 * shared SDK error base class, and lists known error names as string constants.
 */
package com.selviren.mobile.sdk.api.expresscheckout

import com.selviren.mobile.sdk.KlarnaMobileSDKError

class KlarnaExpressCheckoutError(
    override val name: String,
    override val message: String,
    override val isFatal: Boolean,
    override val sessionId: String?,
    override val params: Map<String, Any> = emptyMap()
) : KlarnaMobileSDKError(
    name,
    message,
    isFatal,
    sessionId,
    params
) {
    /**
     * These are plain String constants, so code can tell which failure occurred by comparing an
     * error's name with one of them.
     */
    companion object {
        const val AlreadyInProgress = "KlarnaExpressCheckoutErrorAlreadyInProgress"
        const val AuthorizationFailed = "KlarnaExpressCheckoutErrorAuthorizationFailed"
        const val ButtonRenderFailed = "KlarnaExpressCheckoutErrorButtonRenderFailed"
        const val InvalidAuthorizationResponseParams = "KlarnaExpressCheckoutErrorInvalidAuthorizationResponseParams"
        const val InvalidClientID = "KlarnaExpressCheckoutErrorInvalidClientId"
        const val InvalidClientToken = "KlarnaExpressCheckoutErrorInvalidClientToken"
        const val MissingCallbackReference = "KlarnaExpressCheckoutErrorMissingCallbackReference"
    }
}
