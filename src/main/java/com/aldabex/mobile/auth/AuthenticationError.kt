/*
 * Defines the failures the authentication flow can report as a sealed hierarchy of Throwables, so
 * a caller can throw them and also match on them exhaustively.
 */
package com.aldabex.mobile.auth

sealed class AuthenticationError(override val message: String) : Throwable(message) {
    object UnsupportedAndroidVersion : AuthenticationError("Unsupported android version")
    /**
     * Most cases are singletons with fixed text, but this one and UnableToSignCertificateRequest
     * are data classes that let a caller supply a specific message and fall back to the default.
     */
    data class UnableToRetrieveAttestationChallenge(override val message: String = "Unable to retrieve attestation challenge") : AuthenticationError(message)
    object FailedToGenerateKeypair : AuthenticationError("Failed to generate keypair")
    object UnableToRetrieveCertificateChain : AuthenticationError("Unable to retrieve certificate chain")
    object UnableToGenerateCertificateSigningRequest: AuthenticationError("Unable to create certificate signing request")
    data class UnableToSignCertificateRequest(override val message: String = "Unable to sign certificate") : AuthenticationError(message)
    object AttestationDisabled: AuthenticationError("Authentication disabled")
    object UnableToRetrieveAuthToken: AuthenticationError("Unable to retrieve auth token")
    object Unauthorized: AuthenticationError("Unauthorized")
}
