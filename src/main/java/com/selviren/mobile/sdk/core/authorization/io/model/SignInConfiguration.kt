/*
 * Holds the sign-in endpoint and issuer settings decoded from JSON with kotlinx.serialization.
 */
package com.selviren.mobile.sdk.core.authorization.io.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName binds each property to its snake_case JSON key, and every value is nullable.
 */
@Serializable
internal data class SignInConfiguration(
    @SerialName("authorization_endpoint") val authorizationEndpoint: String?,
    @SerialName("token_endpoint") val tokenEndpoint: String?,
    @SerialName("issuer") val issuer: String?
)
