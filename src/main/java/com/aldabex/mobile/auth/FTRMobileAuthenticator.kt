/*
 * Runs one device attestation per authenticate call on an IO coroutine. attest fetches a
 * challenge, makes a key with it through the shared keyStore, signs it, posts the result to the
 * sign endpoint and parses the returned certificate. Every failure is thrown as an exception, and
 * authenticate turns it into a Failure. The two volatile switches and the token variable are
 * shared state that other threads may set or read during a run.
 */
package com.aldabex.mobile.auth

import android.os.Build
import android.util.Base64
import com.aldabex.mobile.auth.common.ContinuationCompatCallback
import com.aldabex.mobile.common.Listenable
import com.aldabex.mobile.common.ListenableVariable
import com.aldabex.mobile.common.network.NetworkConfiguration
import com.aldabex.mobile.common.network.NetworkHelper
import com.aldabex.mobile.common.network.NetworkResult
import com.aldabex.mobile.common.network.suspendedNetworkRequest
import com.aldabex.mobile.common.network.suspendedPostRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * Attests the device: fetches a challenge, makes a key pair attested with it, sends the public key,
 * chain and signed challenge for signing, and returns the signed certificate and auth token.
 */
class FTRMobileAuthenticator(
        networkConfiguration: NetworkConfiguration?,
        private val clientCertificate: ByteArray?
) : MobileAuthenticator {
    /**
     * A null configuration falls back to DEFAULT_BASE_URL with the default timeout.
     */
    private val configuration = networkConfiguration ?: NetworkConfiguration(DEFAULT_BASE_URL)
    private val networkHelper = NetworkHelper(configuration)
    /**
     * Changes only after a sign response, and only while tokens are enabled.
     */
    private val authToken = ListenableVariable<String?>(null)

    /**
     * Volatile because the setters can run on any thread while attest reads the flags on an IO
     * thread.
     */
    @Volatile
    private var attestationEnabled = true

    @Volatile
    private var authTokenEnabled = true

    /**
     * The callback runs on the IO thread. A failure passes the throwable both inside Failure and
     * as error.
     */
    override fun authenticate(params: AuthenticationParams, callback: ContinuationCompatCallback<AuthenticationStatus>) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                callback.onResult(AuthenticationStatus.Success(attest(params)), null)
            } catch (t: Throwable) {
                callback.onResult(AuthenticationStatus.Failure(t), t)
            }
        }
    }

    private suspend fun attest(params: AuthenticationParams): X509Certificate {
        if (!attestationEnabled) throw AuthenticationError.AttestationDisabled
        // setAttestationChallenge needs API 24 (N), so older devices fail before any request is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) throw AuthenticationError.UnsupportedAndroidVersion
        val challengeResult = networkHelper.suspendedNetworkRequest("${configuration.baseUrl}/challenge")
        // Checked before success, so a 401 is reported as Unauthorized rather than as a missing
        // challenge.
        checkAuthorized(challengeResult)
        // Code 0, a non-2xx code, no body or an empty challenge all give
        // UnableToRetrieveAttestationChallenge. A body that is not JSON throws JSONException
        // instead.
        val challenge = challengeResult.takeIf { it.isSuccessful }?.body?.let { JSONObject(it).optString("challenge") }
                ?.takeIf { it.isNotEmpty() }
                ?: throw AuthenticationError.UnableToRetrieveAttestationChallenge()
        val keyPair = try {
            keyStore.generateKeyPair(KEY_ALIAS, challenge.toByteArray())
        } catch (e: Exception) {
            throw AuthenticationError.FailedToGenerateKeypair
        }
        val chain = keyStore.getCertificateChain(KEY_ALIAS) ?: throw AuthenticationError.UnableToRetrieveCertificateChain
        val request = try {
            // Signs the same challenge bytes with SHA-256, the only digest the generated key
            // allows.
            val signature = Signature.getInstance("SHA256withECDSA").run {
                initSign(keyPair.private)
                update(challenge.toByteArray())
                sign()
            }
            // Values are Base64 without line breaks, and a null clientCertificate leaves that key
            // out.
            JSONObject()
                    .put("challenge", challenge)
                    .put("public_key", encode(keyPair.public.encoded))
                    .put("chain", JSONArray(chain.map { encode(it.encoded) }))
                    .put("signature", encode(signature))
                    .put("client_certificate", clientCertificate?.let { encode(it) })
        } catch (e: Exception) {
            throw AuthenticationError.UnableToGenerateCertificateSigningRequest
        }
        val signResult = networkHelper.suspendedPostRequest("${configuration.baseUrl}/sign", request, params.headers)
        checkAuthorized(signResult)
        // The message carries the code, e.g. "HTTP 500", or "HTTP 0" when no response came back.
        if (!signResult.isSuccessful || signResult.body == null) {
            throw AuthenticationError.UnableToSignCertificateRequest("Unable to sign certificate: HTTP ${signResult.code}")
        }
        // A missing certificate field, bad Base64 or a certificate that cannot be parsed throws
        // out of attest.
        val response = JSONObject(signResult.body)
        val certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(Base64.decode(response.getString("certificate"), Base64.NO_WRAP).inputStream()) as X509Certificate
        // With tokens enabled, a response without a token fails the whole run even though the
        // certificate was parsed.
        if (authTokenEnabled) {
            authToken.setValue(response.optString("token").takeIf { it.isNotEmpty() } ?: throw AuthenticationError.UnableToRetrieveAuthToken)
        }
        return certificate
    }

    private fun checkAuthorized(result: NetworkResult) {
        if (result.code == 401) throw AuthenticationError.Unauthorized
    }

    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    override fun getAuthToken(): Listenable<String?> = authToken

    override fun isAttestationEnabled() = attestationEnabled

    /**
     * Null restores the default, which is true.
     */
    override fun setAttestationEnabled(attestationEnabled: Boolean?) {
        this.attestationEnabled = attestationEnabled ?: true
    }

    override fun setAuthTokenEnabled(authTokenEnabled: Boolean?) {
        this.authTokenEnabled = authTokenEnabled ?: true
    }

    /**
     * keyStore is shared by all instances, so replacing it affects every later run.
     */
    companion object {
        const val DEFAULT_BASE_URL = "https://auth.aldabex.example/v1"
        private const val KEY_ALIAS = "ftr_device_key"

        /** The device key store; the Android key store unless set otherwise. */
        @JvmStatic
        var keyStore: DeviceKeyStore = AndroidDeviceKeyStore()
    }
}
