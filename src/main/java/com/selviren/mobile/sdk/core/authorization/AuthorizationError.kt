/*
 * Models an authorization failure as an SDK error with a name, message, fatality flag, optional
 * session id and params that default to an empty map.
 */
package com.selviren.mobile.sdk.core.authorization

import com.selviren.mobile.sdk.KlarnaMobileSDKError

data class AuthorizationError(
    override val name: String,
    override val message: String,
    override val isFatal: Boolean,
    override val sessionId: String?,
    override val params: Map<String, Any> = emptyMap()
) : KlarnaMobileSDKError(name, message, isFatal, sessionId, params) {

    companion object {
        const val ALREADY_IN_PROGRESS = "KlarnaSignInErrorAlreadyInProgress"
        const val SIGN_IN_FAILED = "KlarnaSignInErrorSignInFailed"
    }

    /**
     * Key strings for error and description entries.
     */
    object ErrorKeys {
        const val errorKey = "error"
        const val errorDescriptionKey = "errorDescription"
    }
}
