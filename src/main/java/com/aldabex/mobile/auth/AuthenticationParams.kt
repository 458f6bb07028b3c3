package com.aldabex.mobile.auth

/**
 * Headers sent with the signing request, such as the app's authorization.
 */
data class AuthenticationParams(val headers: Map<String, String> = emptyMap())
