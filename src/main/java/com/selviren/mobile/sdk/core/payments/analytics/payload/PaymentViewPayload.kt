/*
 * Captures a payment view's state as an analytics payload. create reads the category,
 * availability, load state, instance id and hosting activity's class name from a view. payload
 * then flattens these into string values, turning booleans into "true" or "false" and keeping
 * absent values as null.
 */
package com.selviren.mobile.sdk.core.payments.analytics.payload

import com.selviren.mobile.sdk.api.payments.KlarnaPaymentView
import com.selviren.mobile.sdk.bridge.PaymentViewAbstraction
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.util.getInstanceID
import com.selviren.mobile.sdk.core.util.platform.findActivity

data class PaymentViewPayload(
    val category: String?,
    val isAvailable: Boolean?,
    val isLoaded: Boolean?,
    val deprecated: Boolean?,
    val instanceId: String?,
    val windowClassName: String?
) : AnalyticsPayload {

    override val identifier: String = "paymentView"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "category" to category,
            "isAvailable" to isAvailable?.toString(),
            "isLoaded" to isLoaded?.toString(),
            "deprecated" to deprecated?.toString(),
            "instanceId" to instanceId,
            "windowClassName" to windowClassName
        )
    }

    companion object {
        /**
         * A null view gives null for every field except deprecated, which is true because !is
         * treats anything that is not a KlarnaPaymentView, null included, as deprecated.
         */
        internal fun create(paymentView: PaymentViewAbstraction?): PaymentViewPayload {
            return PaymentViewPayload(
                category = paymentView?.category,
                isAvailable = paymentView?.isAvailable,
                isLoaded = paymentView?.isLoaded,
                deprecated = paymentView !is KlarnaPaymentView,
                instanceId = paymentView?.getInstanceID(),
                windowClassName = paymentView?.findActivity()?.javaClass?.name
            )
        }
    }
}
