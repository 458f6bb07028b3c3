package com.selviren.mobile.sdk.api.signin

import com.selviren.mobile.sdk.KlarnaMobileSDKError

/**
 * Contains error events specific to the KlarnaSignInSDK.
 */
data class KlarnaSignInError(
    override val name: String,
    override val message: String,
    override val isFatal: Boolean,
    override val sessionId: String?,
    override val params: Map<String, Any> = mapOf()
) : KlarnaMobileSDKError(
    name = name,
    message = message,
    isFatal = isFatal,
    sessionId = sessionId,
    params = params
) {

    /**
     * Contains custom parameter keys used when creating a KlarnaSignInError.
     */
    object ParamKey {

        /**
         * Key for the error code.
         */
        const val Error = "error"

        /**
         * Key for the text describing the error.
         */
        const val ErrorDescription = "errorDescription"
    }

    /**
     * These are the values used for an error's name field. Match them with plain string equality
     * against name. The SdkNotAvailable error built in KlarnaSignInSDK uses its own literal name,
     * which is not among these constants. Any extra details for these errors go in the params map,
     * keyed by the ParamKey constants.
     */
    companion object {
        /**
         * An error event that signals that the client ID is invalid.
         */
        const val InvalidClientID = "KlarnaSignInErrorInvalidClientID"

        /**
         * An error event that signals that the market is invalid.
         */
        const val InvalidMarket = "KlarnaSignInErrorInvalidMarket"

        /**
         * An error event that signals that the sign in failed.
         */
        const val SignInFailed = "KlarnaSignInErrorSignInFailed"

        /**
         * An error event that signals that button couldn't be rendered.
         */
        const val RenderButtonFailed = "KlarnaSignInErrorRenderButtonFailed"

        /**
         * An error event that signals that the Custom Tabs return URL is invalid.
         */
        const val InvalidCustomTabsReturnUrl = "KlarnaSignInErrorInvalidCustomTabsReturnUrl"

        /**
         * An error event that signals that a sign in is already in progress.
         */
        const val AlreadyInProgress = "KlarnaSignInErrorAlreadyInProgress"

        /**
         * An error event that signals that the scope is invalid.
         */
        const val InvalidScope = "KlarnaSignInErrorInvalidScope"

        /**
         * An error event that signals that the tokenization callback is missing.
         */
        const val MissingTokenizationCallback = "KlarnaSignInErrorMissingTokenizationCallback"

        /**
         * An error event that signals that tokenization callback has timed-out.
         */
        const val TokenizationCallbackTimeout = "KlarnaSignInErrorTokenizationCallbackTimeout"
    }
}
