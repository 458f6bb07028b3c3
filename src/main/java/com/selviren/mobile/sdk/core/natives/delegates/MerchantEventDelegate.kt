/*
 * Delivers a page's merchantEvent to the app in up to three places: the configured event callback,
 * the registered listeners, and the integration controller's event handler as a product event. The
 * first two need the sending web view and are skipped when it is gone; the third runs regardless.
 * The event name is taken out of the params, and the remaining params go to all three.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.api.KlarnaEventListener
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.callback.KlarnaEventCallback
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackCalledPayload
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Hands the pages' `merchantEvent {eventName, ...}` messages to the app: to its event callback and
 * listeners with the web view, and as a product event to the integration's event handler.
 */
internal class MerchantEventDelegate(
    dependencyContainer: DependencyContainer?,
    configCallback: KlarnaEventCallback? = null
) : NativeFunctionsDelegate {
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)
    /**
     * Held weakly, so the app must keep its callback referenced itself. Once it is collected, only
     * listeners and the event handler receive events.
     */
    val eventCallback: KlarnaEventCallback? by WeakReferenceDelegate(configCallback)
    /**
     * Held strongly in a set: adding the same listener twice has no effect, and each one stays
     * until it is removed.
     */
    private val eventListeners = mutableSetOf<KlarnaEventListener>()

    fun addEventListener(listener: KlarnaEventListener) {
        eventListeners.add(listener)
    }

    fun removeEventListener(listener: KlarnaEventListener) {
        eventListeners.remove(listener)
    }

    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "merchantEvent"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // Messages without an eventName are ignored entirely.
        val eventName = message.params["eventName"] ?: return
        val params: Map<String, Any?> = message.params - "eventName"
        val analytics = dependencyContainer?.provideAnalyticsLoggerDelegate()
        message.wrapper?.webView?.let { view ->
            eventCallback?.let {
                it.onEvent(view, eventName, params)
                // An analytics record is written only when the callback was actually called.
                analytics?.logEvent(
                    createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED)
                        .add(MerchantCallbackCalledPayload.from(KlarnaEventCallback::class.java, "onEvent"))
                )
            }
            eventListeners.forEach { it.onEvent(view, eventName, params) }
        }
        // Reached even when there is no web view or callback.
        dependencyContainer?.provideIntegrationController()?.let {
            it.sendEventToEventHandler(KlarnaProductEvent(eventName, emptySet(), params, it.sessionId), analytics)
        }
    }
}
