/*
 * Short starters for event builders. Info events take their name from an Analytics.Event, and
 * error events take a plain name and a message.
 */
package com.selviren.mobile.sdk.core.analytics.extensions

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent

/**
 * Starts an info event.
 */
internal fun createEvent(name: Analytics.Event): AnalyticsEvent.Builder = AnalyticsEvent.infoBuilder(name.eventName)

/**
 * The JvmName is needed because this receiver form compiles to the same JVM signature as the
 * top-level function above.
 */
@JvmName("createEventOf")
internal fun Analytics.Event.createEvent(): AnalyticsEvent.Builder = createEvent(this)

/**
 * Starts an error event with its message.
 */
internal fun createErrorEvent(name: String, message: String?): AnalyticsEvent.Builder =
    AnalyticsEvent.errorBuilder(name, message)

/**
 * Needs its own JvmName for the same reason, since it matches createErrorEvent(String, String?).
 */
@JvmName("createErrorEventOf")
internal fun String.createErrorEvent(message: String?): AnalyticsEvent.Builder = createErrorEvent(this, message)
