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

    val sessionId: String = integrationIdentifiers.sessionId

    private var eventDispatcher: EventDispatcher? = null

    val eventHandler: KlarnaEventHandler?
        get() = eventDispatcher?.getEventHandler()

    var loggingLevel: KlarnaLoggingLevel
        get() = consoleLogger.getLoggingLevel()
        @JvmName("loggingLevel")
        set(value) = consoleLogger.setLoggingLevel(value, LogModifier.Merchant)

    fun setLoggingLevel(loggingLevel: KlarnaLoggingLevel) {
        this.loggingLevel = loggingLevel
    }

    /**
     * The products the integration's components serve.
     */
    val products: Set<KlarnaProduct>
        get() = if (integration is Integration.SignIn || integration is Integration.SignInButton) KlarnaProduct.KLARNA_SIGN_IN.toSet() else emptySet()

    var environment: KlarnaEnvironment? = null
        private set
    var region: KlarnaRegion? = null
        private set
    var theme: KlarnaTheme = KlarnaTheme.getDefault()
        private set
    var resourceEndpoint: KlarnaResourceEndpoint = KlarnaResourceEndpoint.default
        private set
    var returnURL: String? = null
        private set

    fun setEnvironment(environment: KlarnaEnvironment?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.environment = environment
    }

    fun setRegion(region: KlarnaRegion?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.region = region
    }

    fun setTheme(theme: KlarnaTheme, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.theme = theme
    }

    fun setResourceEndpoint(endpoint: KlarnaResourceEndpoint, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.resourceEndpoint = endpoint
    }

    fun setReturnURL(returnURL: String?, analyticsLoggerDelegate: AnalyticsLoggerDelegate?) {
        this.returnURL = returnURL
    }

    /**
     * Tells the app that a product cannot be used now: the SDK is [isDisabled] by its
     * configuration, or the product failed to start.
     */
    fun sendSdkNotAvailableError(
        kosError: KlarnaMobileSDKError,
        isDisabled: Boolean,
        action: String?,
        error: String?,
        analyticsDelegate: AnalyticsLoggerDelegate?
    ) {
        analyticsDelegate?.logEvent(
            createErrorEvent("sdkNotAvailable", "sdkDisabled: $isDisabled, action: $action, error: $error")
        )
        sendErrorToEventHandler(kosError, analyticsDelegate)
    }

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
