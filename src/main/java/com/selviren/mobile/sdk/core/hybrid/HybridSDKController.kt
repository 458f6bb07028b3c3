package com.selviren.mobile.sdk.core.hybrid

import android.webkit.WebView
import com.selviren.mobile.sdk.api.KlarnaEventListener
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.callback.KlarnaEventCallback
import com.selviren.mobile.sdk.api.hybrid.KlarnaFullscreenEventCallback
import com.selviren.mobile.sdk.api.hybrid.KlarnaHybridSDKCallback
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.DebugManager
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackInstancePayload
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.AuthenticationBrowserController
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.SandboxBrowserController
import com.selviren.mobile.sdk.core.hybrid.di.HybridDependencyContainer
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserController
import com.selviren.mobile.sdk.core.natives.delegates.ApiFeaturesDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ComponentStatusDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExperimentsDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalAppDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.FocusScrollingDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HandshakeDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HttpRequestDelegate
import com.selviren.mobile.sdk.core.natives.delegates.LoggingDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantEventDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantMessageDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ShareDelegate
import com.selviren.mobile.sdk.core.natives.fullscreen.separate.SeparateFullscreenController
import com.selviren.mobile.sdk.core.natives.persistence.NativePersistenceController
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class HybridSDKController(
    eventCallback: KlarnaEventCallback?,
    fullscreenEventCallback: KlarnaFullscreenEventCallback?,
    dependencyContainer: HybridDependencyContainer
) {

    companion object {
        /**
         * Exposed on the companion so the identifier can be read without building a controller.
         */
        fun getDeviceIdentifier(): String = CommonSDKController.deviceIdentifier()
    }

    /**
     * Held weakly, so every later use goes through ?. and quietly does nothing once the container
     * has been collected. The init block uses the constructor parameter, which is a strong
     * reference, so setup always sees a live container.
     */
    private val dependencyContainer: HybridDependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    // MARK: - Controllers

    /**
     * Holds the Common SDK Controller
     */
    var commonSDKController: CommonSDKController =
        CommonSDKController(dependencyContainer)

    val blacklistUrlsController = BlacklistUrlsController()

    val nativePersistenceController =
        NativePersistenceController(analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Reads commonSDKController.nativeFunctionsController, so this property must stay declared
     * after commonSDKController. Property initializers run in declaration order.
     */
    val separateFullscreenController =
        SeparateFullscreenController(
            nativeFunctionsController = commonSDKController.nativeFunctionsController,
            dependencyContainer = dependencyContainer
        )

    val internalBrowserController =
        InternalBrowserController(dependencyContainer)

    val authenticationBrowserController =
        AuthenticationBrowserController(dependencyContainer)

    val sandboxBrowserController =
        SandboxBrowserController(dependencyContainer)

    // MARK: - Native Functions

    /**
     * Handles Handshake Native Call
     */
    val handshakeDelegate: HandshakeDelegate

    /**
     * Handles the Merchant Moving Fullscreen Native Call
     */
    val merchantMovingFullscreenDelegate: MerchantMovingFullscreenDelegate

    /**
     * Handles the Open External App Native Call
     */
    val externalAppDelegate: ExternalAppDelegate

    /**
     * Handles the Share Native Call
     */
    val shareDelegate: ShareDelegate

    /**
     * Handles the Open External Browser Native Call
     */
    val externalBrowserDelegate: ExternalBrowserDelegate

    /**
     * Handles the Focus Scrolling Native Call
     */
    val focusScrollingDelegate: FocusScrollingDelegate

    /**
     * Handles the Logging Native Call
     */
    val loggingDelegate: LoggingDelegate

    /**
     * Handles Experiments Native Call
     */
    val experimentsDelegate: ExperimentsDelegate

    /**
     * Handles API Features Native Call
     */
    val apiFeaturesDelegate: ApiFeaturesDelegate

    /**
     * Handles Merchant Event Native Call
     */
    val merchantEventDelegate: MerchantEventDelegate

    /**
     * Handles Merchant Message Native Call
     */
    val merchantMessageDelegate: MerchantMessageDelegate

    /**
     * Handles Component Status Native Call
     */
    val componentStatusDelegate: ComponentStatusDelegate

    /**
     * Handles HTTP Request Native Call
     */
    val httpRequestDelegate: HttpRequestDelegate

    // MARK: - Variables

    private var wrappedEventCallback: KlarnaEventCallback? = null
    /**
     * Stays null unless the fullscreen callback passed in is the legacy wrapper.
     */
    private var wrappedFullscreenEventCallback: KlarnaFullscreenEventCallback? = null

    // MARK: - Initialization

    init {
        // The fullscreen callback goes only to this delegate. Event callbacks go to the merchant
        // event and merchant message delegates.
        merchantMovingFullscreenDelegate =
            MerchantMovingFullscreenDelegate(
                fullscreenEventCallback = fullscreenEventCallback,
                analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate()
            )
        externalAppDelegate = ExternalAppDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())
        shareDelegate = ShareDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())
        handshakeDelegate = HandshakeDelegate(dependencyContainer = dependencyContainer)
        externalBrowserDelegate = ExternalBrowserDelegate()
        focusScrollingDelegate = FocusScrollingDelegate()
        loggingDelegate = LoggingDelegate()
        experimentsDelegate = ExperimentsDelegate(dependencyContainer = dependencyContainer)
        apiFeaturesDelegate = ApiFeaturesDelegate(dependencyContainer = dependencyContainer)
        merchantEventDelegate = MerchantEventDelegate(
            dependencyContainer = dependencyContainer,
            configCallback = eventCallback
        )
        // The factory maps its four arguments onto KlarnaMobileSDKError (a recoverable error is not
        // fatal, the trace goes into params), so the delegate builds errors without depending on
        // that type's constructor.
        merchantMessageDelegate = MerchantMessageDelegate(
            configCallback = eventCallback,
            dependencyContainer = dependencyContainer,
            createKlarnaMobileSDKError = { name, message, recoverable: Boolean, errorTrace ->
                KlarnaMobileSDKError(
                    name = name,
                    message = message,
                    isFatal = !recoverable,
                    sessionId = null,
                    params = errorTrace?.let { mapOf("errorTrace" to it) } ?: emptyMap()
                )
            }
        )
        componentStatusDelegate = ComponentStatusDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())
        httpRequestDelegate = HttpRequestDelegate(dependencyContainer)

        // Asset refresh is best effort. Any failure, including a missing application context, is
        // logged and swallowed, so construction never fails here.
        try {
            // Attempt to prepare assets on SDK startup
            if (KlarnaMobileSDKCommon.application?.applicationContext == null) {
                // Thrown on purpose so that a missing context ends up in the same log path as a
                // failed refresh.
                throw NullPointerException("Failed to retrieve application context")
            }
            dependencyContainer.provideAssetsController().refreshAssets()
        } catch (throwable: Throwable) {
            // Only the message is logged, so the stack trace of the failure is lost.
            loge("Failed to initialize assets, error: ${throwable.message}")
        }

        // Only the legacy wrapper is kept here. notifyErrorOccurred sends errors to it before the
        // event delegate's callback.
        if (eventCallback is HybridSDKCallbackEventCallbackWrapper) {
            wrappedEventCallback = eventCallback
        }
        // Logged for any non-null callback, wrapped or not.
        if (eventCallback != null) {
            logAnalyticsEvent(
                Analytics.Event.MERCHANT_CALLBACK_SET.createEvent()
                    .add(MerchantCallbackInstancePayload.from(KlarnaEventCallback::class.java))
            )
        }

        // Mirrors the event callback case. The field is kept only when the fullscreen callback is
        // the legacy wrapper.
        if (fullscreenEventCallback is HybridSDKCallbackFullscreenEventCallbackWrapper) {
            wrappedFullscreenEventCallback = fullscreenEventCallback
        }
        if (fullscreenEventCallback != null) {
            logAnalyticsEvent(
                Analytics.Event.MERCHANT_CALLBACK_SET.createEvent()
                    .add(MerchantCallbackInstancePayload.from(KlarnaFullscreenEventCallback::class.java))
            )
        }

        // Runs last because it passes every delegate assigned above to commonSDKController. Called
        // any earlier, it would read delegate fields that are not yet assigned.
        registerControllers()
    }

    /**
     * This constructor logs three MERCHANT_CALLBACK_SET events. Two come from the primary init,
     * for KlarnaEventCallback and KlarnaFullscreenEventCallback, because both wrappers are
     * non-null, and one more comes from this body for KlarnaHybridSDKCallback.
     */
    @Deprecated("Replaced with primary constructor to utilize separate callback for events and fullscreen states")
    internal constructor(
        hybridSDKCallback: KlarnaHybridSDKCallback,
        dependencyContainer: HybridDependencyContainer
    ) : this(
        HybridSDKCallbackEventCallbackWrapper(hybridSDKCallback),
        HybridSDKCallbackFullscreenEventCallbackWrapper(hybridSDKCallback),
        dependencyContainer
    ) {
        logAnalyticsEvent(
            Analytics.Event.MERCHANT_CALLBACK_SET.createEvent()
                .add(MerchantCallbackInstancePayload.from(KlarnaHybridSDKCallback::class.java))
        )
    }

    // MARK: - Public Methods

    /**
     * Takes in a return Url that's configured by the merchant
     *
     * @param returnURL The returnUrl given by the integrator
     * @return A throwable error object or null which indicates whether the returnUrl is valid or not
     */
    fun validateReturnURL(returnURL: String): Throwable? {
        return commonSDKController.validateReturnURL(returnURL)
    }

    /**
     * Registers controller instances and native function delegates to the common sdk controller
     */
    fun registerControllers() {
        // Feature controllers
        listOf(
            nativePersistenceController,
            separateFullscreenController,
            internalBrowserController,
            authenticationBrowserController,
            sandboxBrowserController
        ).forEach { commonSDKController.registerActionMessenger(it.provideActionMessenger()) }

        // Native function delegates
        listOf(
            merchantMovingFullscreenDelegate,
            handshakeDelegate,
            externalAppDelegate,
            shareDelegate,
            externalBrowserDelegate,
            focusScrollingDelegate,
            loggingDelegate,
            experimentsDelegate,
            apiFeaturesDelegate,
            merchantEventDelegate,
            merchantMessageDelegate,
            componentStatusDelegate,
            httpRequestDelegate
        ).forEach { commonSDKController.registerNativeFunctionsDelegate(it) }
    }

    /**
     * Refreshes browser info data
     */
    fun refreshBrowserInfo() {
        commonSDKController.updateBrowserInfo()
    }

    /**
     * Handle the new page load on WebView
     *
     * @param webView webView instance
     */
    fun handleNewPageLoad(webView: WebView) {
        commonSDKController.newPageLoad(webView)
    }

    /**
     * Attaches an instance of a merchant created webview to the common sdk controller
     * and to the view manager
     *
     * @param webView the merchant created webView instance
     */
    fun attachWebView(webView: WebView) {
        commonSDKController.attachWebView(webView)
        // Both calls are skipped if the container has been collected. The WebView is still
        // attached to commonSDKController above in that case.
        dependencyContainer?.provideViewManager()?.setIntegrationView(webView)
        // The view manager's context is overwritten with the WebView's context on every attach, so
        // the most recently attached WebView wins.
        dependencyContainer?.provideViewManager()?.context = webView.context
    }

    /**
     * Remove an event listener from the KlarnaEventListener that emits events to the Merchant callback
     */
    fun removeMerchantEventListener(listener: KlarnaEventListener) {
        merchantEventDelegate.removeEventListener(listener)
        // The removal is logged even if the listener was never added.
        logAnalyticsEvent(
            Analytics.Event.MERCHANT_CALLBACK_REMOVED.createEvent()
                .add(MerchantCallbackInstancePayload.from(KlarnaEventListener::class.java))
        )
    }

    /**
     * Check if urls is allowed given blacklist urls
     *
     * @param url that needs to be check
     */
    fun isUrlAllowed(url: String): Boolean =
        !blacklistUrlsController.matchesBlacklist(
            url,
            dependencyContainer?.provideAssetsController()?.featureToggles?.blacklistUrls
        )

    /**
     * Add an event listener from the KlarnaEventListener to emit events to the Merchant callback
     */
    fun addMerchantEventListener(listener: KlarnaEventListener) {
        merchantEventDelegate.addEventListener(listener)
        // Logged on every call, so adding the same listener twice gives two events.
        logAnalyticsEvent(
            Analytics.Event.MERCHANT_CALLBACK_SET.createEvent()
                .add(MerchantCallbackInstancePayload.from(KlarnaEventListener::class.java))
        )
    }

    /**
     * Get DebugManager for SDK debug actions
     *
     * @return The debug manager instance
     */
    fun getDebugManager(): DebugManager? = dependencyContainer?.provideDebugManager()

    /**
     * Call on Merchant method to send product event to a webview component
     * @param event [KlarnaProductEvent] product event needed to be send
     */
    fun sendProductEvent(event: KlarnaProductEvent) {
        // Passes commonSDKController so the delegate can reach the registered WebViews to deliver
        // the event.
        merchantMessageDelegate.sendEvent(event, commonSDKController)
    }

    /**
     * Call on Merchant method to send custom event error callback
     * @param error [KlarnaMobileSDKError] The error to forward to the merchant callback.
     */
    fun notifyErrorOccurred(error: KlarnaMobileSDKError) {
        // Uses the last primary unowned WebView. With none registered, the error is dropped
        // without reaching any callback.
        val webView =
            commonSDKController.nativeFunctionsController.getPrimaryUnownedWebViews().lastOrNull()?.webView ?: return

        // Prioritize hybrid SDK callback
        wrappedEventCallback?.onErrorOccurred(webView, error) ?: run {
            // If this is null, then forward the error to the event callback
            merchantEventDelegate.eventCallback?.onErrorOccurred(webView, error)
        }
    }

    // region Analytics
    /**
     * Logs an analytics event with the provided data and context.
     *
     * @param builder A builder for constructing the analytics event.
     * @param context The context in which the event occurred.
     */
    fun logAnalyticsEvent(builder: AnalyticsEvent.Builder, context: Any? = null) {
        // Does nothing if the container is gone or has no analytics manager. context defaults to
        // null.
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(builder, context)
    }
    // endregion
}
