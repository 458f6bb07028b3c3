/*
 * Records the identity-provider configuration step of sign-in for analytics under
 * "signInIdpConfiguration". One factory covers the case where only the configuration endpoint is
 * known and sets the other three entries to null. The other factory also copies the authorization
 * endpoint, token endpoint and issuer from a SignInConfiguration.
 */
package com.selviren.mobile.sdk.core.authorization.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.authorization.io.model.SignInConfiguration

internal data class SignInIdpConfigurationPayload(
    private val configurationEndpoint: String?,
    private val authEndpoint: String?,
    private val tokenEndpoint: String?,
    private val issuer: String?
) : AnalyticsPayload {

    override val identifier: String = "signInIdpConfiguration"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "configurationEndpoint" to configurationEndpoint,
            "authEndpoint" to authEndpoint,
            "tokenEndpoint" to tokenEndpoint,
            "issuer" to issuer
        )
    }

    companion object {
        fun from(configurationEndpoint: String?) = SignInIdpConfigurationPayload(
            configurationEndpoint = configurationEndpoint,
            authEndpoint = null,
            tokenEndpoint = null,
            issuer = null
        )

        /**
         * A null configuration produces the same payload as the single-argument from, because
         * every field read through it becomes null.
         */
        fun from(configurationEndpoint: String?, configuration: SignInConfiguration?) =
            SignInIdpConfigurationPayload(
                configurationEndpoint = configurationEndpoint,
                authEndpoint = configuration?.authorizationEndpoint,
                tokenEndpoint = configuration?.tokenEndpoint,
                issuer = configuration?.issuer
            )
    }
}
