/*
 * Builds an analytics payload describing an authorization session under the identifier
 * "authorizationSession". The companion factories fill it either from an AuthorizationSessionData
 * plus a separate state, or from eight loose values, and payload() turns the fields into a string
 * map. Every field is nullable, so a missing session still yields every key, each mapped to null.
 */
package com.selviren.mobile.sdk.core.authorization.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.authorization.AuthorizationClientType
import com.selviren.mobile.sdk.core.authorization.AuthorizationSessionData
import com.selviren.mobile.sdk.core.authorization.AuthorizationState

internal data class AuthorizationSessionPayload(
    private val clientId: String?,
    private val scope: String?,
    private val market: String?,
    private val locale: String?,
    private val redirectUri: String?,
    private val funnelId: String?,
    private val state: AuthorizationState?,
    private val authorizationClientType: AuthorizationClientType?
) : AnalyticsPayload {

    override val identifier: String = "authorizationSession"

    /**
     * Every key is always present, and absent values stay as null entries rather than being
     * dropped. state is rendered through its name property, while the client type uses toString(),
     * so that entry shows whatever that type's toString returns.
     */
    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "clientId" to clientId,
            "scope" to scope,
            "market" to market,
            "locale" to locale,
            "redirectUri" to redirectUri,
            "funnelId" to funnelId,
            "state" to state?.name,
            "clientType" to authorizationClientType?.toString(),
        )
    }

    companion object {
        /**
         * A null sessionData turns every session field into null, while state still comes through
         * on its own. The session's redirectUrl fills the redirectUri key.
         */
        fun from(sessionData: AuthorizationSessionData?, state: AuthorizationState?) =
            AuthorizationSessionPayload(
                clientId = sessionData?.clientId,
                scope = sessionData?.scope,
                market = sessionData?.market,
                locale = sessionData?.locale,
                redirectUri = sessionData?.redirectUrl,
                funnelId = sessionData?.funnelId,
                state = state,
                authorizationClientType = sessionData?.authorizationClientType
            )

        fun from(
            clientId: String?,
            scope: String?,
            market: String?,
            locale: String?,
            redirectUri: String?,
            funnelId: String?,
            state: AuthorizationState?,
            authorizationClientType: AuthorizationClientType?
        ) = AuthorizationSessionPayload(
            clientId = clientId,
            scope = scope,
            market = market,
            locale = locale,
            redirectUri = redirectUri,
            funnelId = funnelId,
            state = state,
            authorizationClientType = authorizationClientType
        )
    }
}
