/*
 * Builds the analytics payload, keyed signInTokenization, that carries the app's tokenization id
 * in masked form.
 */
package com.selviren.mobile.sdk.core.signin.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.util.maskAsSensitive

/**
 * The tokenization id the app gave, masked.
 */
internal data class SignInTokenizationPayload(private val tokenizationId: String) : AnalyticsPayload {
    override val identifier: String = "signInTokenization"

    /**
     * Only the first three characters stay readable, so "abc123" is sent as "abc***".
     */
    override fun payload(): Map<String, String?> = mapOf("tokenizationId" to tokenizationId.maskAsSensitive())
}
