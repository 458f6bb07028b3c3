/*
 * Runs the compat authenticator against a local auth server that accepts one key, with a software
 * key store installed. authenticate turns the callback into a plain return value by pumping the
 * main looper. The tests check a successful result's certificate and token event, then the
 * failures from the server and from the attestation switch.
 */
package com.aldabex.mobile.auth

import android.os.Looper
import com.aldabex.mobile.auth.common.ContinuationCompatCallback
import com.aldabex.mobile.common.network.NetworkConfiguration
import com.aldabex.mobile.shared.Listener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AuthServerStandIn
import standin.SoftwareDeviceKeyStore

@RunWith(RobolectricTestRunner::class)
class FTRMobileAuthenticatorCompatTest {
    /**
     * also installs the key store while this property is initialized, which is before the
     * authenticator below is built.
     */
    private val server = AuthServerStandIn("app-key").also { FTRMobileAuthenticator.keyStore = SoftwareDeviceKeyStore() }
    private val authenticator = FTRMobileAuthenticatorCompat.Builder()
            .setNetworkConfiguration(NetworkConfiguration(server.baseUrl()))
            .build()

    /**
     * JUnit makes a new instance, and so a new server, for each test, and each server is stopped
     * afterwards.
     */
    @After
    fun stop() = server.stop()

    private fun authenticate(key: String): AuthenticationStatus {
        var status: AuthenticationStatus? = null
        authenticator.authenticate(AuthenticationParams(mapOf("Authorization" to "Bearer $key")),
                object : ContinuationCompatCallback<AuthenticationStatus> {
                    override fun onResult(result: AuthenticationStatus, error: Throwable?) {
                        // Fails the test if the result arrives off the main thread.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper())
                        status = result
                    }
                })
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds, because
        // work done off the main thread posts its result there; the return inside let leaves
        // authenticate at once.
        for (wait in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            status?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no result")
    }

    @Test
    fun authenticateGivesTheSignedCertificateAndToken() {
        val tokens = ArrayList<String?>()
        authenticator.authToken().register(Listener { tokens.add(it) })
        val status = authenticate("app-key") as AuthenticationStatus.Success
        status.certificate.checkValidity()
        assertEquals("CN=device", status.certificate.subjectX500Principal.name)
        // One successful authentication must push exactly one token to the registered listener.
        assertEquals(1, tokens.size)
    }

    @Test
    fun failuresComeFromTheServerAndTheSwitch() {
        assertEquals(AuthenticationStatus.Failure(AuthenticationError.Unauthorized), authenticate("wrong-key"))
        // The identity check shows the setter returns the same authenticator, so calls can be
        // chained.
        assertTrue(authenticator.setAttestationEnabled(false) === authenticator)
        assertEquals(AuthenticationStatus.Failure(AuthenticationError.AttestationDisabled), authenticate("app-key"))
    }
}
