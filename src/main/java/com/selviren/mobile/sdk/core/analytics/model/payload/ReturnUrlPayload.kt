/*
 * After the builder adds the prefix, this is stored as returnUrl.returnUrl, possibly with a null
 * value.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

/**
 * The return URL the app configured.
 */
internal data class ReturnUrlPayload(val redirectUri: String?) : AnalyticsPayload {
    override val identifier: String = "returnUrl"

    override fun payload(): Map<String, String?> = mapOf("returnUrl" to redirectUri)
}
