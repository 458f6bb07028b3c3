/*
 * Reports a sign-in token exchange response to analytics as a fixed identifier plus a string map
 * of token metadata.
 */
package com.selviren.mobile.sdk.core.authorization.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class SignInTokenExchangeResponsePayload(
    val tokenType: String?,
    val scope: String?,
    val expiresIn: Long?
) : AnalyticsPayload {
    override val identifier = "signInTokenExchangeResponse"
    override fun payload(): Map<String, String?> {
        // Null fields stay null in the map, and expiresIn becomes text only when it is present.
        return mutableMapOf(
            "tokenType" to tokenType,
            "scope" to scope,
            "expiresIn" to expiresIn?.toString()
        )
    }
}
