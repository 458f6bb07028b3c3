/*
 * Carries the post-purchase initialize arguments as an analytics payload under the "postPurchase"
 * identifier.
 */
package com.selviren.mobile.sdk.core.postpurchase.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class PostPurchaseInitializePayload(
    val action: String?,
    val locale: String,
    val purchaseCountry: String,
    val design: String?
) : AnalyticsPayload {
    /**
     * locale and purchaseCountry are non-null, so only action and design can appear as null
     * values. All four keys are always present.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "action" to action,
        "locale" to locale,
        "purchaseCountry" to purchaseCountry,
        "design" to design
    )

    override val identifier: String
        get() = "postPurchase"

    override fun toString(): String {
        return ("PostPurchaseInitializePayload(" + "action=$action, " + "locale=$locale, " + "purchaseCountry=$purchaseCountry, " + "design=$design" + ")")
    }
}
