/*
 * Turns a payments wrapper authorization answer into an analytics payload whose values are all
 * strings, logged under one fixed identifier.
 */
package com.selviren.mobile.sdk.core.expresscheckout.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.util.maskAsSensitive

/**
 * The payments wrapper's answer to an authorize; tokens are masked.
 */
internal data class ExpressCheckoutAuthorizationResponsePayload(
    val approved: Boolean,
    val showForm: Boolean,
    val finalizeRequired: Boolean,
    val authorizationToken: String?,
    val clientToken: String?,
    val sessionId: String?,
    val collectedShippingAddress: String?,
    val merchantReference1: String?,
    val merchantReference2: String?
) : AnalyticsPayload {
    override val identifier: String = "expressCheckoutAuthorizationResponse"

    /**
     * Keys match the property names. The three booleans become "true" or "false", and both tokens
     * pass through maskAsSensitive. The session id, shipping address and merchant references go in
     * unchanged, with null staying null.
     */
    override fun payload(): Map<String, String?> = mapOf(
        "approved" to approved.toString(),
        "showForm" to showForm.toString(),
        "finalizeRequired" to finalizeRequired.toString(),
        "authorizationToken" to authorizationToken.maskAsSensitive(),
        "clientToken" to clientToken.maskAsSensitive(),
        "sessionId" to sessionId,
        "collectedShippingAddress" to collectedShippingAddress,
        "merchantReference1" to merchantReference1,
        "merchantReference2" to merchantReference2
    )
}
