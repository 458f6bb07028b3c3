/*
 * Offers a callback-based front end over a MobileAuthenticator. The Builder collects an optional
 * client certificate and network configuration and passes both, possibly null, to
 * FTRMobileAuthenticator. The private constructor means instances come only from the Builder.
 * Authentication results reach the caller through a MainThreadCallback built with
 * Dispatchers.Main, and the remaining methods forward directly to the wrapped authenticator.
 */
package com.aldabex.mobile.auth

import com.aldabex.mobile.auth.common.ContinuationCompatCallback
import com.aldabex.mobile.common.Listenable
import com.aldabex.mobile.common.network.NetworkConfiguration
import kotlinx.coroutines.Dispatchers

open class FTRMobileAuthenticatorCompat private constructor(
        private val mobileAuthenticator: MobileAuthenticator
) {

    open class Builder {
        private var clientCertificate: ByteArray? = null
        private var networkConfiguration: NetworkConfiguration? = null

        open fun setClientCertificate(clientCertificate: ByteArray?) = apply {
            this.clientCertificate = clientCertificate
        }

        open fun setNetworkConfiguration(networkConfiguration: NetworkConfiguration?) = apply {
            this.networkConfiguration = networkConfiguration
        }

        open fun build() = FTRMobileAuthenticatorCompat(
                mobileAuthenticator = FTRMobileAuthenticator(
                        networkConfiguration, clientCertificate
                )
        )
    }

    open fun authenticate(params: AuthenticationParams, callback: ContinuationCompatCallback<AuthenticationStatus>) {
        try {
            mobileAuthenticator.authenticate(params, MainThreadCallback(callback, Dispatchers.Main))
        } catch (t: Throwable) {
            callback.onResult(AuthenticationStatus.Failure(t), t)
        }
    }

    open fun authToken(): Listenable<String?> =  mobileAuthenticator.getAuthToken()

    open fun isEnabled() = mobileAuthenticator.isAttestationEnabled()

    /**
     * apply returns this wrapper so the setters can be chained, and a null argument is forwarded
     * unchanged.
     */
    open fun setAttestationEnabled(attestationEnabled: Boolean?) =
            apply { mobileAuthenticator.setAttestationEnabled(attestationEnabled) }

    open fun setAuthTokenEnabled(authTokenEnabled: Boolean?) =
            apply { mobileAuthenticator.setAuthTokenEnabled(authTokenEnabled) }


}
