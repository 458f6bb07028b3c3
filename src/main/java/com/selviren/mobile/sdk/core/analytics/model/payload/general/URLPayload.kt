/*
 * Wraps one URL string, unchanged, as the "url" entry of a payload whose identifier is also "url".
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.general

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class URLPayload(
    val url: String
) : AnalyticsPayload {

    override val identifier: String = "url"

    override fun payload(): Map<String, String?> {
        // No value here is ever null, despite the nullable return type.
        return mutableMapOf<String, String>().apply {
            put("url", url)
        }
    }
}
