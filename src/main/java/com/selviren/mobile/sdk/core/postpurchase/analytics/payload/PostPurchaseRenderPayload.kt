/*
 * Carries the post-purchase render arguments as an analytics payload sharing the "postPurchase"
 * identifier.
 */
package com.selviren.mobile.sdk.core.postpurchase.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class PostPurchaseRenderPayload(
    val action: String?,
    val operationToken: String,
    val locale: String?,
    val redirectUri: String?
): AnalyticsPayload {
    /**
     * The map holds all four keys every time. operationToken is required, while action, locale and
     * redirectUri may be null entries.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "action" to action,
        "operationToken" to operationToken,
        "locale" to locale,
        "redirectUri" to redirectUri
    )

    override val identifier: String
        get() = "postPurchase"

    override fun toString(): String {
        return "PostPurchaseRenderPayload(action=$action, operationToken=$operationToken, locale=$locale, redirectUri=$redirectUri)"
    }
}
