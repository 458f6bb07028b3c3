/*
 * Names the stage of an authorization flow: Idle with no session data, or Auth and TokenExchange,
 * which carry session data; each stage has a fixed name from the companion constants.
 */
package com.selviren.mobile.sdk.core.authorization

sealed class AuthorizationState (val name: String, val sessionData: AuthorizationSessionData?) {
    object Idle : AuthorizationState(name = IDLE, sessionData = null)
    class Auth(sessionData: AuthorizationSessionData?) : AuthorizationState(name = AUTH, sessionData = sessionData)
    class TokenExchange(sessionData: AuthorizationSessionData?) : AuthorizationState(name = TOKEN_EXCHANGE, sessionData = sessionData)

    companion object {
        const val IDLE = "idle"
        const val AUTH = "auth"
        const val TOKEN_EXCHANGE = "tokenExchange"
    }
}
