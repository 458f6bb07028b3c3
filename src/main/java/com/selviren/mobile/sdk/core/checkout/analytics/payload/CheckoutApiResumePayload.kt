/*
 * Represents a checkout analytics event with an optional view instance ID, reported under the
 * "checkout" identifier.
 */
package com.selviren.mobile.sdk.core.checkout.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class CheckoutApiResumePayload(val viewInstanceID: String?) : AnalyticsPayload {

    override val identifier = "checkout"

    /**
     * A null ID is kept as a null value under "instanceId", not dropped.
     */
    override fun payload(): Map<String, String?> = mutableMapOf("instanceId" to viewInstanceID)
}
