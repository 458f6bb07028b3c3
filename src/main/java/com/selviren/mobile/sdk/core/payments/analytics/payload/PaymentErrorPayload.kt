/*
 * Describes a failed payments action for analytics under the identifier paymentsError, flattening
 * the action type, the invalid fields and the two flags into a string map.
 */
package com.selviren.mobile.sdk.core.payments.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.payments.PaymentsActions
import com.selviren.mobile.sdk.core.util.toJsonArray

internal data class PaymentErrorPayload(
    val action: PaymentsActions?,
    val invalidFields: List<String>?,
    val isFatal: Boolean?,
    val isPublic: Boolean?
) : AnalyticsPayload {
    companion object {
        fun create(
            action: PaymentsActions?,
            invalidFields: List<String>?,
            isFatal: Boolean?,
            isPublic: Boolean?
        ): PaymentErrorPayload = PaymentErrorPayload(
            action = action,
            invalidFields = invalidFields,
            isFatal = isFatal,
            isPublic = isPublic
        )
    }

    override val identifier: String = "paymentsError"

    /**
     * invalidFields is serialized as a JSON array string; a null list, like any other null field,
     * yields a null value under its key.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "action" to this.action?.type,
        "invalidFields" to this.invalidFields?.toJsonArray()?.toString(),
        "isFatal" to this.isFatal?.toString(),
        "isPublic" to this.isPublic?.toString()
    )
}
