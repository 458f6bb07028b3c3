/*
 * Builds the analytics payload for a web view client callback under the shared "standaloneWebView"
 * identifier; the description is reported under the "error" key.
 */
package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload to construct analytic events related to web view client method calls
 */

internal data class StandaloneWebViewClientCalledPayload(
    val clientMethod: String,
    val url: String?,
    val description: String?,
    val extraParams: String? = null
) : AnalyticsPayload {
    override val identifier: String = "standaloneWebView"

    /**
     * Null values stay as entries, so every map carries all four keys.
     */
    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "method" to clientMethod,
            "url" to url,
            "error" to description,
            "extraParams" to extraParams
        )
    }
}
