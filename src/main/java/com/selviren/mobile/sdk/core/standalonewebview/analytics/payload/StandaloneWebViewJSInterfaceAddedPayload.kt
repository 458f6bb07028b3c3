package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload to construct analytic events related to adding a JavaScript interface
 */

internal data class StandaloneWebViewJSInterfaceAddedPayload(
    val name: String?
) : AnalyticsPayload {
    override val identifier: String = "standaloneWebView"

    override fun payload(): Map<String, String?> {
        // The name key is always present, holding null when no interface name was given.
        return mutableMapOf("name" to name)
    }
}
