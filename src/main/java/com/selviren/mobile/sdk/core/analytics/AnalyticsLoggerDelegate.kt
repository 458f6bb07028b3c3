/*
 * Receives analytics event builders, such as those produced by ActionMessenger's default methods.
 */
package com.selviren.mobile.sdk.core.analytics

import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent

internal interface AnalyticsLoggerDelegate {

    fun logEvent(builder: AnalyticsEvent.Builder)

}
