/*
 * Each instance builds one HybridSDKController from a dependency container made for hybrid use and
 * forwards every public call to it. The two public constructors differ only in the callbacks given
 * to the controller and in the deprecated flag stored in the container. The return URL is checked
 * once, during construction.
 */
package com.selviren.mobile.sdk.api.hybrid

import android.webkit.WebView
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.KlarnaEventListener
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.callback.KlarnaEventCallback
import com.selviren.mobile.sdk.core.hybrid.HybridSDKController
import com.selviren.mobile.sdk.core.hybrid.di.HybridDependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.log.loge

/**
 * The SDK on web views the app owns: their pages reach the SDK's native features, and the app moves
 * a web view fullscreen and back when its page asks, through [KlarnaFullscreenEventCallback].
 *
 * @param returnURL the URL that brings the app back from another app or the browser.
 */
class KlarnaHybridSDK private constructor(
    returnURL: String,
    private val dependencyContainer: HybridDependencyContainer,
    createController: (HybridDependencyContainer) -> HybridSDKController
) {
    /**
     * The factory receives the same container that is kept in dependencyContainer, so the
     * controller and the init block work with one set of dependencies.
     */
    private val controller = createController(dependencyContainer)

    constructor(
        returnURL: String,
        eventCallback: KlarnaEventCallback?,
        fullscreenEventCallback: KlarnaFullscreenEventCallback?
    ) : this(returnURL, container(deprecated = false), { HybridSDKController(eventCallback, fullscreenEventCallback, it) })

    /**
     * Gives the single combined callback to HybridSDKController and marks the integration as
     * deprecated.
     */
    @Suppress("DEPRECATION")
    @Deprecated("Use the constructor with separate event and fullscreen callbacks")
    constructor(returnURL: String, callback: KlarnaHybridSDKCallback) :
        this(returnURL, container(deprecated = true), { HybridSDKController(callback, it) })

    /**
     * When validateReturnURL returns null, the URL is sent to the integration controller. When it
     * returns an error, that error's message is logged as an invalid returnURL.
     */
    init {
        controller.validateReturnURL(returnURL)?.let { loge("Invalid returnURL: ${it.message}") }
            ?: dependencyContainer.provideIntegrationController()
                .setReturnURL(returnURL, dependencyContainer.provideAnalyticsLoggerDelegate())
    }

    /**
     * Lets the pages of [webView] talk to the SDK; the web view keeps the SDK, so the app need not.
     */
    fun addWebView(webView: WebView) = controller.attachWebView(webView).also { webView.setTag(R.id.klarna_hybrid_sdk_klarna_inapp_sdk, this) }

    /**
     * Tells the SDK that [webView] started loading a new page.
     */
    fun newPageLoad(webView: WebView) = controller.handleNewPageLoad(webView)

    /**
     * False for a URL that the SDK's configuration keeps out of the app's web views.
     */
    fun shouldFollowNavigation(url: String): Boolean = controller.isUrlAllowed(url)

    /**
     * Listeners go straight to the controller, and removal needs the same instance that was added.
     */
    fun addEventListener(listener: KlarnaEventListener) = controller.addMerchantEventListener(listener)

    fun removeEventListener(listener: KlarnaEventListener) = controller.removeMerchantEventListener(listener)

    /**
     * Sends the app's [event] to the pages.
     */
    fun sendEvent(event: KlarnaProductEvent) = controller.sendProductEvent(event)

    private companion object {
        // Builds a new container for each SDK instance, with Integration.Hybrid marked deprecated
        // or not.
        fun container(deprecated: Boolean) =
            HybridDependencyContainer(Integration.Hybrid(deprecated), IntegrationIdentifiers.generateIdenticalIdentifiers())
    }
}
