/*
 * Reports an added user script as an analytics payload holding its source and injection time under
 * the shared "standaloneWebView" identifier.
 */
package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload to construct analytic events related to adding a user script
 */

internal data class StandaloneWebViewUserScriptAddedPayload(
    val javaScriptSource: String?,
    val injectionTime: String?
) : AnalyticsPayload {
    override val identifier: String = "standaloneWebView"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "js" to javaScriptSource?.take(MAX_JS_LENGTH),
            "injectionTime" to injectionTime
        )
    }

    @Deprecated("")
    companion object {
        const val MAX_JS_LENGTH = 200
    }
}
