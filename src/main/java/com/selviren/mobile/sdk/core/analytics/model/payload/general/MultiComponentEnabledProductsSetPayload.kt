/*
 * Reports the enabled products as one comma-joined "products" entry under the "component"
 * identifier, which the event-sent payload also uses.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.general

import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class MultiComponentEnabledProductsSetPayload(
    val products: Collection<KlarnaProduct>
) : AnalyticsPayload {

    override val identifier: String = "component"

    override fun payload(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            // Values "a" and "b" give "a,b", and an empty collection gives an empty string.
            put("products", products.joinToString(separator = ",") { it.value })
        }
    }
}
