/*
 * Describes a failed post-purchase response for analytics, keeping the action, error text and
 * status plus the public and fatal flags.
 */
package com.selviren.mobile.sdk.core.postpurchase.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class PostPurchaseErrorResponsePayload(
    val action: String?,
    val errorMessage: String?,
    val errorStatus: String?,
    val isPublic: Boolean,
    val isFatal: Boolean
): AnalyticsPayload {
    /**
     * Unlike the sibling payloads, this map omits null strings instead of storing them as null,
     * while both flags are always written as text, e.g. isFatal true becomes "true".
     */
    override fun payload(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        action?.let { put("action", it) }
        errorMessage?.let { put("errorMessage", it) }
        errorStatus?.let { put("errorStatus", it) }
        put("isPublic", isPublic.toString())
        put("isFatal", isFatal.toString())
    }

    override val identifier: String
        get() = "postPurchase"

    override fun toString(): String {
        return "PostPurchaseErrorResponsePayload(action=$action, errorMessage=$errorMessage, errorStatus=$errorStatus, isPublic=$isPublic, isFatal=$isFatal)"
    }
}
