/*
 * Wraps one class name as an analytics payload under the key className, and keeps a null name as a
 * null value.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

internal data class DebugClassPayload(
    val className: String?
) : AnalyticsPayload {

    override val identifier: String = "debugClass"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "className" to className,
        )
    }

    companion object {
        fun from(className: String?) =
            DebugClassPayload(className)
    }
}
