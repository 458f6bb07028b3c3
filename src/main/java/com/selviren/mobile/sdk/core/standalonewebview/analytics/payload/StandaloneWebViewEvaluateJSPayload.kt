/*
 * Turns evaluated JavaScript into a one-entry analytics payload under the shared
 * "standaloneWebView" identifier.
 */
package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload to construct analytic events related to evaluating JavaScript
 */

internal data class StandaloneWebViewEvaluateJSPayload(
    val js: String?
) : AnalyticsPayload {
    override val identifier: String = "standaloneWebView"

    /**
     * A 500-character script reports only its first 200 characters; a null script skips the cut
     * and stays null.
     */
    override fun payload(): Map<String, String?> {
        return mutableMapOf("js" to js?.take(MAX_JS_LENGTH))
    }

    @Deprecated("")
    companion object {
        const val MAX_JS_LENGTH = 200
    }
}
