/*
 * Carries the authentication outcome: either the issued X509 certificate or the error that stopped
 * it.
 */
package com.aldabex.mobile.auth

import java.security.cert.X509Certificate

sealed class AuthenticationStatus {
    data class Success(val certificate: X509Certificate) : AuthenticationStatus()
    data class Failure(val error: Throwable) : AuthenticationStatus()
}
