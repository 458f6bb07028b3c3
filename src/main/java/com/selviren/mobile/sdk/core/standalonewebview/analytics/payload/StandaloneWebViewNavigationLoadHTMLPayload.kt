/*
 * Turns loaded HTML data into a one-entry analytics payload under the shared "standaloneWebView"
 * identifier.
 */
package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload to construct analytic events related to loading HTML data
 */

internal data class StandaloneWebViewNavigationLoadHTMLPayload(
    val data: String?
) : AnalyticsPayload {
    override val identifier: String = "standaloneWebView"

    override fun payload(): Map<String, String?> {
        // Data is cut to MAX_DATA_LENGTH, so 1,000 characters of HTML report only the first 200;
        // null stays null.
        return mutableMapOf("data" to data?.take(MAX_DATA_LENGTH))
    }

    companion object {
        const val MAX_DATA_LENGTH = 200
    }
}
