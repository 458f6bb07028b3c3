/*
 * Implementers give a prefix and a flat map, and the event builder joins them as prefix.key.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

/**
 * A named group of entries that an analytics event carries.
 */
internal interface AnalyticsPayload {
    val identifier: String

    fun payload(): Map<String, String?>
}
