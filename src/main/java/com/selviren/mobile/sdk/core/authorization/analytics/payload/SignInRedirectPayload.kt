/*
 * Describes a sign-in redirect for analytics under "signInRedirect", carrying state, error details
 * and the redirect URI as nullable strings. Each factory fills just one group and sets the rest to
 * null, so a payload holds the state only, the URI only, or the error pair only.
 */
package com.selviren.mobile.sdk.core.authorization.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class SignInRedirectPayload(
    private val state: String?,
    private val error: String?,
    private val errorDescription: String?,
    private val redirectUri: String?
) : AnalyticsPayload {

    override val identifier: String = "signInRedirect"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "state" to state,
            "error" to error,
            "errorDescription" to errorDescription,
            "redirectUri" to redirectUri
        )
    }

    companion object {
        fun from(state: String?) = SignInRedirectPayload(
            state = state,
            error = null,
            errorDescription = null,
            redirectUri = null
        )

        /**
         * This factory is named differently from from(state) because both take a single String?
         * and would otherwise clash in signature.
         */
        fun fromRedirectUri(redirectUri: String?) = SignInRedirectPayload(
            state = null,
            error = null,
            errorDescription = null,
            redirectUri = redirectUri
        )

        fun from(error: String?, errorDescription: String?) = SignInRedirectPayload(
            state = null,
            error = error,
            errorDescription = errorDescription,
            redirectUri = null
        )
    }
}
