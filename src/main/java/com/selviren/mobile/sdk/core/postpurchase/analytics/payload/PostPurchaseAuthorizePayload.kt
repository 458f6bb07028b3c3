/*
 * Packages the arguments of a post-purchase authorize call as an analytics payload. payload() maps
 * each property to a string key under the shared "postPurchase" identifier.
 */
package com.selviren.mobile.sdk.core.postpurchase.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class PostPurchaseAuthorizePayload(
    val action: String?,
    val clientId: String,
    val scope: String,
    val redirectUri: String,
    val locale: String?,
    val state: String?,
    val loginHint: String?,
    val responseType: String?
): AnalyticsPayload {
    /**
     * Every key is always present. Null optional values such as locale or state stay in the map as
     * null entries rather than being dropped.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "action" to action,
        "clientId" to clientId,
        "scope" to scope,
        "redirectUri" to redirectUri,
        "locale" to locale,
        "state" to state,
        "loginHint" to loginHint,
        "responseType" to responseType
    )

    override val identifier: String
        get() = "postPurchase"

    override fun toString(): String {
        return "PostPurchaseAuthorizePayload(action=$action, clientId=$clientId, scope=$scope, redirectUri=$redirectUri, locale=$locale, state=$state, loginHint=$loginHint, responseType=$responseType)"
    }
}
