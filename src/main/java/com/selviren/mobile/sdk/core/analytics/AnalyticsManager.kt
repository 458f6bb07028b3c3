/*
 * Each event is built, filtered against the block list, the force list and the level, then kept in
 * a bounded history and written to the debug log. The level and both lists are mutable, so a
 * change affects only the events logged afterwards.
 */
package com.selviren.mobile.sdk.core.analytics

import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsLogLevel
import com.selviren.mobile.sdk.core.log.logd

/**
 * Completes the events of one SDK instance and writes those that its level lets through to the
 * debug log; the collecting endpoint stays out of this build.
 */
internal class AnalyticsManager(var level: AnalyticsLogLevel = AnalyticsLogLevel.Info) : AnalyticsLoggerDelegate {

    /**
     * The last [MAX_KEPT_EVENTS] events sent, oldest first.
     */
    val sentEvents = mutableListOf<AnalyticsEvent>()

    /**
     * Names of the events that are sent whatever the level, and of those that are never sent.
     */
    var forceLogEvents: List<String> = emptyList()
    var blockEvents: List<String> = emptyList()

    fun logAnalyticEvent(builder: AnalyticsEvent.Builder, context: Any? = null) {
        val event = builder.build()
        // The block list wins over the force list. Otherwise Off drops every event, Error drops
        // non-error events and Info keeps all of them. Example: at level Error an info event named
        // in forceLogEvents is kept, but if its name is also in blockEvents it is dropped.
        if (event.name in blockEvents || (event.name !in forceLogEvents &&
                (level == AnalyticsLogLevel.Off || (level == AnalyticsLogLevel.Error && event.level != AnalyticsLogLevel.Error)))
        ) {
            return
        }
        sentEvents.add(event)
        // Example: the 101st event pushes the size to 101, so index 0 is removed and 100 remain.
        if (sentEvents.size > MAX_KEPT_EVENTS) sentEvents.removeAt(0)
        logd("Analytics event ${event.name}: ${event.params}")
    }

    override fun logEvent(builder: AnalyticsEvent.Builder) = logAnalyticEvent(builder)

    companion object {
        const val MAX_KEPT_EVENTS = 100
    }
}
