/*
 * Summarizes a sign-in ID token for analytics as four string entries under "signInIdToken". from()
 * pulls out the fields and turns them into strings, and payload() only maps them.
 */
package com.selviren.mobile.sdk.core.authorization.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.authorization.io.model.SignInIdToken

internal data class SignInIdTokenPayload(
    private val audience: String?,
    private val issuer: String?,
    private val expiresIn: String?,
    private val authTime: String?
) : AnalyticsPayload {

    override val identifier: String = "signInIdToken"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "audience" to audience,
            "issuer" to issuer,
            "expiresIn" to expiresIn,
            "authTime" to authTime
        )
    }

    companion object {
        /**
         * Audiences are joined with commas and no spaces, so ["a","b"] becomes "a,b". A null
         * token, or any null field, leaves the matching entry null.
         */
        fun from(idToken: SignInIdToken?) = SignInIdTokenPayload(
            audience = idToken?.getAudienceStrings()?.joinToString(separator = ","),
            issuer = idToken?.issuer,
            expiresIn = idToken?.expiresIn?.toString(),
            authTime = idToken?.authTime?.toString()
        )
    }
}
