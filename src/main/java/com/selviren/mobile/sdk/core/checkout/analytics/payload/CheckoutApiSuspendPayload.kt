/*
 * Packages a nullable view instance ID into a "checkout" analytics payload.
 */
package com.selviren.mobile.sdk.core.checkout.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class CheckoutApiSuspendPayload(val viewInstanceID: String?) : AnalyticsPayload {

    override val identifier = "checkout"

    /**
     * The map always holds exactly the "instanceId" key, even when the ID is null.
     */
    override fun payload(): Map<String, String?> = mutableMapOf("instanceId" to viewInstanceID)
}
