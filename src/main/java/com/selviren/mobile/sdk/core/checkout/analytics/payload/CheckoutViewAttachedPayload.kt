/*
 * Reports a nullable view instance ID as a "checkout" analytics payload.
 */
package com.selviren.mobile.sdk.core.checkout.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class CheckoutViewAttachedPayload(val viewInstanceID: String?) : AnalyticsPayload {

    override val identifier = "checkout"

    /**
     * There is one entry, keyed "instanceId", whose value may be null.
     */
    override fun payload(): Map<String, String?> = mutableMapOf("instanceId" to viewInstanceID)
}
