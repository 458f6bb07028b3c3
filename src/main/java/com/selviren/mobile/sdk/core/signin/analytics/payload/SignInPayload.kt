/*
 * Analytics payload of a sign-in event, built from the authorization session and state, under the
 * signIn identifier.
 */
package com.selviren.mobile.sdk.core.signin.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.authorization.AuthorizationClientType
import com.selviren.mobile.sdk.core.authorization.AuthorizationSessionData
import com.selviren.mobile.sdk.core.authorization.AuthorizationState

/**
 * The sign-in parameters and the authorization state, with the sign-in events.
 */
internal data class SignInPayload(
    private val clientId: String?,
    private val scope: String?,
    private val market: String?,
    private val locale: String?,
    private val redirectURI: String?,
    private val funnelId: String?,
    private val state: AuthorizationState?,
    private val clientType: AuthorizationClientType?
) : AnalyticsPayload {
    override val identifier: String = "signIn"

    /**
     * The field redirectURI goes out under the key redirectUri. State uses its enum name, while
     * clientType uses toString.
     */
    override fun payload(): Map<String, String?> = mapOf(
        "clientId" to clientId,
        "scope" to scope,
        "market" to market,
        "locale" to locale,
        "redirectUri" to redirectURI,
        "funnelId" to funnelId,
        "state" to state?.name,
        "clientType" to clientType?.toString()
    )

    companion object {
        // A null session leaves every field except state null; redirectURI is taken from the
        // session's redirectUrl.
        fun create(session: AuthorizationSessionData?, state: AuthorizationState?) = SignInPayload(
            session?.clientId,
            session?.scope,
            session?.market,
            session?.locale,
            session?.redirectUrl,
            session?.funnelId,
            state,
            session?.authorizationClientType
        )
    }
}
