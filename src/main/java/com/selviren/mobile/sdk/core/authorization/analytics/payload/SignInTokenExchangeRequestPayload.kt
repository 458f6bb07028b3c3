/*
 * Logs the grant type and redirect URI of a token-exchange request under
 * "signInTokenExchangeRequest". Unlike the other payloads it has no companion factory, so callers
 * use the constructor directly.
 */
package com.selviren.mobile.sdk.core.authorization.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class SignInTokenExchangeRequestPayload(
    private val grantType: String?,
    private val redirectUri: String?
) : AnalyticsPayload {

    override val identifier: String = "signInTokenExchangeRequest"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "grantType" to grantType,
            "redirectUri" to redirectUri
        )
    }
}
