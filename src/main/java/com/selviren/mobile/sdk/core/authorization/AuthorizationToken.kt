/*
 * Token fields from authorization; every field may be null.
 */
package com.selviren.mobile.sdk.core.authorization

data class AuthorizationToken(
    val accessToken: String?,
    val refreshToken: String?,
    val idToken: String?,
    val expiresIn: Long?,
    val scope: String?,
    val tokenType: String?
)
