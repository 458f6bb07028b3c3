/*
 * Reports a post-purchase render outcome as an analytics payload tagged "postPurchase".
 */
package com.selviren.mobile.sdk.core.postpurchase.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class PostPurchaseRenderResponsePayload(
    val renderResult: String?
): AnalyticsPayload {

    /**
     * The key differs from the property name, and a null result is kept as a null entry.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "renderOperationResult" to renderResult
    )

    override val identifier: String
        get() = "postPurchase"

    override fun toString(): String {
        return "PostPurchaseRenderResponsePayload(renderResult=$renderResult)"
    }
}
