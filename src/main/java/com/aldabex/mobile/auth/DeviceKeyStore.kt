/*
 * Puts key generation and chain lookup behind an interface so the shared keyStore in
 * FTRMobileAuthenticator can be swapped. Both calls must use the same alias, since the chain is
 * read back by it.
 */
package com.aldabex.mobile.auth

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.Certificate

/**
 * The device key store: makes an attested key pair for a challenge and gives its certificate chain.
 */
interface DeviceKeyStore {
    fun generateKeyPair(alias: String, challenge: ByteArray): KeyPair
    fun getCertificateChain(alias: String): Array<Certificate>?
}

/**
 * The Android key store, whose chain carries the key attestation.
 */
class AndroidDeviceKeyStore : DeviceKeyStore {
    /**
     * Makes an EC signing key limited to SHA-256, with the challenge placed in its attestation
     * certificate. Signing with any other digest fails for this key.
     */
    override fun generateKeyPair(alias: String, challenge: ByteArray): KeyPair =
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore").apply {
                initialize(KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setAttestationChallenge(challenge)
                        .build())
            }.generateKeyPair()

    /**
     * The AndroidKeyStore must be loaded with null before it can be read, and an alias with no
     * entry gives null.
     */
    override fun getCertificateChain(alias: String): Array<Certificate>? =
            KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificateChain(alias)
}
