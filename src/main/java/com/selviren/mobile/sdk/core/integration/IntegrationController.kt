/*
 * Keeps the per-integration state that components read: the session id, the app's settings and an
 * optional EventDispatcher wrapping the app's event handler. The logging level is not stored here.
 * It is forwarded to the top-level consoleLogger, which every controller shares. Each send method
 * first dispatches to the handler, which does nothing when none is set, and then logs an analytics
 * event through the given delegate, which is also skipped when null.
 */
package com.selviren.mobile.sdk.core.integration

import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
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

    /**
     * Copied once at construction; the identifiers object itself is not kept.
     */
    val sessionId: String = integrationIdentifiers.sessionId

    /**
     * Null until setEventHandler receives a handler, and reset to null when it receives null.
     */
    private var eventDispatcher: EventDispatcher? = null

    /**
     * Read through the dispatcher, so it is null whenever no handler is set.
     */
    val eventHandler: KlarnaEventHandler?
        get() = eventDispatcher?.getEventHandler()

    /**
     * Reads and writes go straight to consoleLogger; every write is tagged with
     * LogModifier.Merchant.
     */
    var loggingLevel: KlarnaLoggingLevel
        get() = consoleLogger.getLoggingLevel()
        /**
         * Renames the setter on the JVM to loggingLevel, so it does not clash with setLoggingLevel
         * below, which would otherwise have the same JVM signature.
         */
        @JvmName("loggingLevel")
        set(value) = consoleLogger.setLoggingLevel(value, LogModifier.Merchant)

    /**
     * Writes through the property, so this path also reaches consoleLogger with the Merchant
     * modifier.
     */
    fun setLoggingLevel(loggingLevel: KlarnaLoggingLevel) {
        this.loggingLevel = loggingLevel
    }

    /**
     * The environment, region, endpoint, theme and return URL the app set for this integration.
     */
    var environment: KlarnaEnvironment? = null
        private set
    var region: KlarnaRegion? = null
        private set
    /**
     * Endpoint and theme start from their library defaults rather than null, so readers always get
     * a value.
     */
    var resourceEndpoint: KlarnaResourceEndpoint = KlarnaResourceEndpoint.default
        private set
    var theme: KlarnaTheme = KlarnaTheme.getDefault()
        private set
    var returnURL: String? = null
        private set
    /**
     * Unlike the settings above, products has a public setter and starts empty.
     */
    var products: Set<KlarnaProduct> = emptySet()

    fun setEnvironment(environment: KlarnaEnvironment?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.environment = environment
    }

    fun setRegion(region: KlarnaRegion?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.region = region
    }

    fun setResourceEndpoint(resourceEndpoint: KlarnaResourceEndpoint, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.resourceEndpoint = resourceEndpoint
    }

    fun setTheme(theme: KlarnaTheme, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.theme = theme
    }

    fun setReturnURL(returnURL: String?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.returnURL = returnURL
    }

    /**
     * Tells the app's event handler that the SDK refused [action], disabled by its configuration
     * or not started.
     */
    fun sendSdkNotAvailableError(
        error: KlarnaMobileSDKError,
        sdkDisabled: Boolean,
        action: String?,
        errorMessage: String?,
        analyticsLoggerDelegate: AnalyticsLoggerDelegate?
    ) {
        // The error goes to the handler before the analytics event is logged; with no handler,
        // only the event is logged.
        eventDispatcher?.dispatchError(error)
        // The logged message is errorMessage when given, otherwise the error's own message.
        // sdkDisabled is logged as "true" or "false", and action may be null.
        analyticsLoggerDelegate?.logEvent(
            createErrorEvent(error.name, errorMessage ?: error.message)
                .addExtra("sdkDisabled" to sdkDisabled.toString())
                .addExtra("action" to action)
        )
    }

    fun setEventHandler(component: KlarnaComponent, eventHandler: KlarnaEventHandler?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        // Each call builds a new dispatcher that pairs the handler with its component; passing
        // null removes any earlier handler.
        eventDispatcher = eventHandler?.let { EventDispatcher(it, component) }
        // Logs MERCHANT_CALLBACK_SET with the handler's class as payload, or
        // MERCHANT_CALLBACK_REMOVED with a null payload when the handler is null.
        analyticsLoggerDelegate?.logEvent(
            createEvent(if (eventHandler != null) Analytics.Event.MERCHANT_CALLBACK_SET else Analytics.Event.MERCHANT_CALLBACK_REMOVED)
                .add(eventHandler?.let { MerchantCallbackInstancePayload.from(it.javaClass) })
        )
    }

    fun sendEventToEventHandler(event: KlarnaProductEvent, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        // MERCHANT_CALLBACK_CALLED is logged even when no handler received the event.
        eventDispatcher?.dispatchEvent(event)
        analyticsLoggerDelegate?.logEvent(createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED).add(MultiComponentEventSentPayload(event)))
    }

    fun sendErrorToEventHandler(error: KlarnaMobileSDKError, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        // As with events, the analytics entry is logged whether or not a handler took the error.
        eventDispatcher?.dispatchError(error)
        analyticsLoggerDelegate?.logEvent(createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED).add(MobileSdkErrorPayload.from(error)))
    }
}
