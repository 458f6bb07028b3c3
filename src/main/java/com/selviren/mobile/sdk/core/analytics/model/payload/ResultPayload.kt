/*
 * Reports an outcome as the single field result, set to success or failure.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

internal data class ResultPayload(
    val success: Boolean
) : AnalyticsPayload {

    override val identifier: String = "result"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "result" to if (success) "success" else "failure"
        )
    }
}
