package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload to construct analytic events related to removing a JavaScript interface
 */

internal data class StandaloneWebViewJSInterfaceRemovedPayload(
    val name: String?
) : AnalyticsPayload {
    override val identifier: String = "standaloneWebView"

    override fun payload(): Map<String, String?> {
        // Keeps the name key even when null, so it has the same shape as the added-interface
        // payload.
        return mutableMapOf("name" to name)
    }
}
