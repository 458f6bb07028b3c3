/*
 * Wraps an optional view instance ID as an analytics payload tagged "checkout".
 */
package com.selviren.mobile.sdk.core.checkout.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class CheckoutViewDetachedPayload(val viewInstanceID: String?) : AnalyticsPayload {

    override val identifier = "checkout"

    /**
     * The value under "instanceId" stays null when no ID was given.
     */
    override fun payload(): Map<String, String?> = mutableMapOf("instanceId" to viewInstanceID)
}
