package com.selviren.mobile.sdk.api.signin.model

import kotlinx.serialization.Serializable

/**
 * The tokens a sign-in gives the app, in the params of the KlarnaSignInToken event.
 */
@Serializable
data class KlarnaSignInToken(
    val authorizationCode: String?,
    val refreshToken: String?,
    val idToken: String?,
    val expiresIn: String?,
    val grantedScopes: String?,
    val tokenType: String?
)
