/*
 * Successful authorization payload: either a raw code or a full token.
 */
package com.selviren.mobile.sdk.core.authorization

sealed class AuthorizationSuccessResponse {
    class Code(val code: String) : AuthorizationSuccessResponse()
    class Token(val token: AuthorizationToken) : AuthorizationSuccessResponse()
}
