/*
 * Reports a URL load as an analytics payload, pairing the URL with the value of its LoadURLMethod
 * under the shared "standaloneWebView" identifier.
 */
package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload to construct analytic events related to loading a URL
 */

internal data class StandaloneWebViewNavigationLoadURLPayload(
    val url: String?,
    val method: LoadURLMethod
) : AnalyticsPayload {
    override val identifier: String = "standaloneWebView"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "type" to "remote",
            "url" to url,
            "method" to method.value
        )
    }
}
