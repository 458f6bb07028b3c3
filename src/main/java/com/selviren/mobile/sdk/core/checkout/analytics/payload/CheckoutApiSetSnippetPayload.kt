/*
 * Carries one nullable view instance ID as a "checkout" analytics payload.
 */
package com.selviren.mobile.sdk.core.checkout.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class CheckoutApiSetSnippetPayload(val viewInstanceID: String?) : AnalyticsPayload {

    override val identifier = "checkout"

    /**
     * Always yields a single-entry map, and a null ID stays as a null value.
     */
    override fun payload(): Map<String, String?> = mutableMapOf("instanceId" to viewInstanceID)
}
