/*
 * Carries optional details of a payments action as an analytics payload under the identifier
 * payments. payload() flattens every field into a string map. The action becomes its type string
 * and booleans become "true" or "false". Absent values stay in the map as null entries rather than
 * being dropped.
 */
package com.selviren.mobile.sdk.core.payments.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.payments.PaymentsActions

internal data class PaymentActionPayload(
    val action: PaymentsActions?,
    val sessionId: String? = null,
    val merchantName: String? = null,
    val purchaseCountry: String? = null,
    val sessionData: String? = null,
    val autoFinalize: Boolean? = null,
    val authToken: String? = null,
    val showForm: Boolean? = null,
    val approved: Boolean? = null,
    val finalizeRequired: Boolean? = null
) : AnalyticsPayload {
    companion object {
        /**
         * Mirrors the constructor with the same defaults, so callers such as the state manager can
         * pass only the action.
         */
        fun create(
            action: PaymentsActions?,
            sessionId: String? = null,
            merchantName: String? = null,
            purchaseCountry: String? = null,
            sessionData: String? = null,
            autoFinalize: Boolean? = null,
            authToken: String? = null,
            showForm: Boolean? = null,
            approved: Boolean? = null,
            finalizeRequired: Boolean? = null
        ): PaymentActionPayload = PaymentActionPayload(
            action = action,
            sessionId = sessionId,
            merchantName = merchantName,
            purchaseCountry = purchaseCountry,
            sessionData = sessionData,
            autoFinalize = autoFinalize,
            authToken = authToken,
            showForm = showForm,
            approved = approved,
            finalizeRequired = finalizeRequired
        )
    }

    override val identifier: String = "payments"

    /**
     * The keys are fixed. For example, create(Authorize, autoFinalize = false) gives action
     * "authorize", autoFinalize "false", and null for the other eight keys.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "action" to this.action?.type,
        "sessionId" to this.sessionId,
        "merchantName" to this.merchantName,
        "purchaseCountry" to this.purchaseCountry,
        "sessionData" to this.sessionData,
        "autoFinalize" to this.autoFinalize?.toString(),
        "authToken" to this.authToken,
        "showForm" to this.showForm?.toString(),
        "approved" to this.approved?.toString(),
        "finalizeRequired" to this.finalizeRequired?.toString(),
    )
}
