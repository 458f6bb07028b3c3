/*
 * Wraps the class name, instance id and invoked method of a payment view callback as an analytics
 * payload under the identifier paymentViewCallback, passing nulls through as values.
 */
package com.selviren.mobile.sdk.core.payments.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class PaymentViewCallbackPayload(
    val callbackClassName: String?,
    val callbackInstanceId: String?,
    val method: String?
) : AnalyticsPayload {
    override val identifier: String = "paymentViewCallback"

    override fun payload(): Map<String, String?> {
        return mutableMapOf("className" to callbackClassName, "instanceId" to callbackInstanceId, "method" to method)
    }
}
