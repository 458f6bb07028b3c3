/*
 * Outcome of one authorization attempt: success, an error, or cancellation by the user.
 */
package com.selviren.mobile.sdk.core.authorization

sealed class AuthorizationResult {
    data class AuthorizationSucceeded(val response: AuthorizationSuccessResponse) : AuthorizationResult()
    data class AuthorizationFailed(val error: AuthorizationError) : AuthorizationResult()
    data class UserCanceled(val message: String?) : AuthorizationResult()
}
