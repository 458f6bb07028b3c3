/*
 * Builds a "checkout" analytics payload from a return URL, a resource endpoint and a view instance
 * ID, all turned into one string map.
 */
package com.selviren.mobile.sdk.core.checkout.analytics.payload

import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class CheckoutViewInitializedPayload(
    val returnURL: String?,
    val resourceEndpoint: KlarnaResourceEndpoint,
    val viewInstanceID: String?,
) : AnalyticsPayload {

    override val identifier = "checkout"

    /**
     * The map always has three keys, and the return URL and instance ID may be null values.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "returnUrl" to returnURL,
        "resourceEndpoint" to resourceEndpoint.toString(),
        "instanceId" to viewInstanceID
    )
}
