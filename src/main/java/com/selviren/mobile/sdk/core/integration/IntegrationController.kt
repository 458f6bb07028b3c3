package com.selviren.mobile.sdk.core.integration

import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.model.payload.MobileSdkErrorPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MultiComponentEventSentPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackInstancePayload
import com.selviren.mobile.sdk.core.log.LogModifier
import com.selviren.mobile.sdk.core.log.consoleLogger

/**
 * The settings one integration's components share: its session, the app's event handler and the
 * console level the app chose.
 */
internal class IntegrationController(val integration: Integration?, integrationIdentifiers: IntegrationIdentifiers) {

    val sessionId: String = integrationIdentifiers.sessionId

    private var eventDispatcher: EventDispatcher? = null

    val eventHandler: KlarnaEventHandler?
        get() = eventDispatcher?.getEventHandler()

    var loggingLevel: KlarnaLoggingLevel
        get() = consoleLogger.getLoggingLevel()
        set(value) = consoleLogger.setLoggingLevel(value, LogModifier.Merchant)

    fun setEventHandler(component: KlarnaComponent, eventHandler: KlarnaEventHandler?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        eventDispatcher = eventHandler?.let { EventDispatcher(it, component) }
        analyticsLoggerDelegate?.logEvent(
            createEvent(if (eventHandler != null) Analytics.Event.MERCHANT_CALLBACK_SET else Analytics.Event.MERCHANT_CALLBACK_REMOVED)
                .add(eventHandler?.let { MerchantCallbackInstancePayload.from(it.javaClass) })
        )
    }

    fun sendEventToEventHandler(event: KlarnaProductEvent, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        eventDispatcher?.dispatchEvent(event)
        analyticsLoggerDelegate?.logEvent(createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED).add(MultiComponentEventSentPayload(event)))
    }

    fun sendErrorToEventHandler(error: KlarnaMobileSDKError, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        eventDispatcher?.dispatchError(error)
        analyticsLoggerDelegate?.logEvent(createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED).add(MobileSdkErrorPayload.from(error)))
    }
}
