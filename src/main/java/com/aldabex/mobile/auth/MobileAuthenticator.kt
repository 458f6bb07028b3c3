/*
 * FTRMobileAuthenticator implements this. authenticate answers through the callback, the token is
 * observed through getAuthToken, and the implementation takes a null passed to either setter as
 * true.
 */
package com.aldabex.mobile.auth

import com.aldabex.mobile.auth.common.ContinuationCompatCallback
import com.aldabex.mobile.common.Listenable

/**
 * Device authentication: attests the device and returns a signed client certificate.
 */
interface MobileAuthenticator {
    fun authenticate(params: AuthenticationParams, callback: ContinuationCompatCallback<AuthenticationStatus>)
    fun getAuthToken(): Listenable<String?>
    fun isAttestationEnabled(): Boolean
    fun setAttestationEnabled(attestationEnabled: Boolean?)
    fun setAuthTokenEnabled(authTokenEnabled: Boolean?)
}
