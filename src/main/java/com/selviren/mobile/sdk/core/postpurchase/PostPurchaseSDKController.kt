package com.selviren.mobile.sdk.core.postpurchase

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseSDK
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseSDKCallback
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.AuthenticationBrowserController
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.SandboxBrowserController
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.log.logw
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserController
import com.selviren.mobile.sdk.core.natives.delegates.ApiFeaturesDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ComponentStatusDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExperimentsDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalAppDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HandshakeDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HttpRequestDelegate
import com.selviren.mobile.sdk.core.natives.delegates.LoggingDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantEventDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ShareDelegate
import com.selviren.mobile.sdk.core.natives.fullscreen.separate.SeparateFullscreenController
import com.selviren.mobile.sdk.core.natives.persistence.NativePersistenceController
import com.selviren.mobile.sdk.core.postpurchase.analytics.payload.PostPurchaseControllerInitPayload
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.PostPurchaseWrapperManager
import com.selviren.mobile.sdk.core.postpurchase.delegate.PostPurchaseDelegate
import com.selviren.mobile.sdk.core.postpurchase.di.PostPurchaseDependencyContainer
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.webview.KlarnaWebView
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebViewClient

/**
 * Holds its SDK and dependency container only weakly, so this controller does not keep either
 * alive. Everything it needs is created and wired during construction.
 */
internal class PostPurchaseSDKController(klarnaPostPurchaseSDK: KlarnaPostPurchaseSDK, hostActivity: Activity, dependencyContainer: PostPurchaseDependencyContainer) {

    /**
     * PostPurchaseDependencyContainer is the DI container that controls the dependencies used in PostPurchase SDK.
     * @see PostPurchaseDependencyContainer for more information.
     */
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    /**
     * Must be declared before separateFullscreenController, which reads its
     * nativeFunctionsController. Property initializers run in declaration order, so moving this
     * line below that one would break construction.
     */
    internal val commonSDKController: CommonSDKController = CommonSDKController(this.dependencyContainer)

    /**
     * Weakly held KlarnaPostPurchaseSDK instance this controller belongs to.
     */
    internal var sdk: KlarnaPostPurchaseSDK? by WeakReferenceDelegate(klarnaPostPurchaseSDK)

    /**
     * A [NativePersistenceController] instance to handle the logic for the native feature for persisting data in the WebView.
     */
    internal val persistenceController = NativePersistenceController(analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * A [SeparateFullscreenController] instance to handle the logic for the native feature for opening separate fullscreen.
     */
    internal val separateFullscreenController = SeparateFullscreenController(commonSDKController.nativeFunctionsController, dependencyContainer)

    /**
     * A [InternalBrowserController] instance to handle the logic for the native feature for opening an internal browser from the Klarna WebView.
     */
    internal val internalBrowserController = InternalBrowserController(dependencyContainer)

    /**
     * A [AuthenticationBrowserController] instance to handle the logic for the native feature for
     * authenticating a Klarna user.
     */
    internal val authenticationBrowserController = AuthenticationBrowserController(dependencyContainer)

    /**
     * A [SandboxBrowserController] instance to handle the logic for the native feature for handling
     * the sandbox browser.
     */
    internal val sandboxBrowserController = SandboxBrowserController(dependencyContainer)

    /**
     * A [PostPurchaseDelegate] instance to handle the communication from Native Layer to WebView.
     */
    internal val postPurchaseDelegate = PostPurchaseDelegate(this, dependencyContainer)

    /**
     * A [HandshakeDelegate] instance to handle the logic for the native function for extra handling of the handshake
     * between wrapper and sdk.
     */
    internal val handshakeDelegate = HandshakeDelegate(dependencyContainer)

    /**
     * An [ExternalAppDelegate] instance to handle the logic of the native function for opening an external app.
     */
    internal val externalAppDelegate = ExternalAppDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * An [ShareDelegate] instance to handle the logic of the native function for sharing content.
     */
    internal val shareDelegate = ShareDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * A [ExternalBrowserDelegate] instance to handle the logic of the native function for opening an external browser.
     */
    internal val externalBrowserDelegate = ExternalBrowserDelegate()

    /**
     * A [ExperimentsDelegate] instance to handle the logic for the native function for extra handling of the experiments
     * between wrapper and sdk.
     */
    internal val experimentsDelegate = ExperimentsDelegate(dependencyContainer)

    /**
     * A [ApiFeaturesDelegate] instance to handle the logic for the native function for extra handling of the api features
     * between wrapper and sdk.
     */
    internal val apiFeaturesDelegate = ApiFeaturesDelegate(dependencyContainer)

    /**
     * A [ComponentStatusDelegate] instance to handle the logic for the native function for extra handling of the status change
     * of KlarnaPostPurchase.
     */
    internal val componentStatusDelegate = ComponentStatusDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * A [MerchantEventDelegate] instance to handle the logic for the native delegate of the merchant entry point button event.
     */
    internal val merchantEventDelegate = MerchantEventDelegate(dependencyContainer)

    /**
     * A [LoggingDelegate] instance to handle the logic for the logging own logs from wrapper to SDK log system.
     */
    internal val loggingDelegate = LoggingDelegate()

    /**
     * A [HttpRequestDelegate] instance to handle requests to the backend.
     */
    private val httpRequestDelegate = HttpRequestDelegate(dependencyContainer)

    /**
     * The [WebView] of this KlarnaPostPurchaseSDK instance.
     */
    internal val webView: WebView = KlarnaWebView(hostActivity, dependencyContainer.provideIntegrationController().integration)

    /**
     * Runs after every property initializer above, so webView and all controllers and delegates
     * already exist here.
     */
    init {
        // The result is discarded; this only makes construction fail with a NullPointerException
        // when no application is set. KlarnaWebView has already been created by then.
        KlarnaMobileSDKCommon.application?.applicationContext
            ?: throw NullPointerException("Failed to retrieve application context")

        // Set [webView] as the primary WebView of [commonSDKController].
        commonSDKController.addPrimaryWebView(webView, null)

        // A failed asset refresh is logged and does not stop construction, so the wrapper still
        // loads.
        try {
            // Asset refresh
            dependencyContainer.provideAssetsController().refreshAssets()
        } catch (error: Throwable) {
            loge("Failed to initialize assets, error: ${error.message}")
        }

        // Handlers are registered before the wrapper is loaded, so they are in place once the page
        // starts sending messages.
        registerFeatures()

        loadWrapperUrl()

        // Called only after loadWrapperUrl has attached the client and started the load.
        dependencyContainer.provideViewManager().setIntegrationView(webView)

        // A missing environment or region falls back to its default, matching the fallbacks in
        // loadWrapperUrl. The endpoint is passed through as returned.
        dependencyContainer.provideAnalyticsManager().logAnalyticEvent(
            createEvent(Analytics.Event.POSTPURCHASE_CONTROLLER_INIT)
                .add(
                    PostPurchaseControllerInitPayload.create(
                        environment = dependencyContainer.provideIntegrationController().environment
                            ?: KlarnaEnvironment.default,
                        region = dependencyContainer.provideIntegrationController().region
                            ?: KlarnaRegion.default,
                        endpoint = dependencyContainer.provideIntegrationController().resourceEndpoint
                    )
                )
                .with(webView)
        )
    }

    /**
     * Feature controllers contribute an action messenger, while delegates are registered as
     * native-function delegates themselves. httpRequestDelegate is private but is still registered
     * here.
     */
    fun registerFeatures() {
        listOf(
            persistenceController,
            separateFullscreenController,
            internalBrowserController,
            authenticationBrowserController,
            sandboxBrowserController
        )
            .forEach {
                commonSDKController.registerActionMessenger(it.provideActionMessenger())
            }

        listOf(
            postPurchaseDelegate,
            handshakeDelegate,
            externalAppDelegate,
            shareDelegate,
            externalBrowserDelegate,
            experimentsDelegate,
            apiFeaturesDelegate,
            componentStatusDelegate,
            httpRequestDelegate,
            merchantEventDelegate,
            loggingDelegate
        )
            .forEach {
                commonSDKController.registerNativeFunctionsDelegate(it)
            }
    }

    /**
     * Sets the WebView client and loads the post purchase wrapper with all needed query parameters.
     */
    fun loadWrapperUrl() {
        // A new client is created on every call and tied to the shared WebView state controller.
        val webViewClient =
            BaseComponentWebViewClient(dependencyContainer, commonSDKController.webViewStateController)
        webView.webViewClient = webViewClient

        // When no wrapper path is available, nothing is loaded and only an error is logged. The
        // controller still finishes constructing, with an empty WebView.
        PostPurchaseWrapperManager.getPostPurchaseWrapperPath()?.let { wrapperUrl ->
            Uri.parse(wrapperUrl).buildUpon().apply {
                // These three parameters are fixed values and do not depend on the integration.
                appendQueryParameter("storeall", "true")
                appendQueryParameter("loglevel", "0")
                appendQueryParameter("analyticslevel", "info")
                // Sets which environment the Wrapper targets when making requests
                appendQueryParameter("environment", (dependencyContainer?.provideIntegrationController()?.environment ?: KlarnaEnvironment.default.also {
                    logw("You have not set the environment parameter for KlarnaPostPurchaseSDK. Using default value... $it")
                }).configIdentifier?.configName)
                // Sets which region the Wrapper targets when making requests
                appendQueryParameter("region", (dependencyContainer?.provideIntegrationController()?.region ?: KlarnaRegion.default.also {
                    // Region follows the same fallback as environment. Its configIdentifier is
                    // read without a null check.
                    logw("You have not set the region parameter for KlarnaPostPurchaseSDK. Using default value... $it")
                }).configIdentifier.configName)
                // Sets which resource endpoint the Wrapper targets when making requests
                appendQueryParameter("endpoint", dependencyContainer?.provideIntegrationController()?.resourceEndpoint?.alternative?.wrapperName)
            }.also { uriBuilder ->
                try {
                    // File access is switched on only when a wrapper URL exists. Any failure while
                    // building or loading is logged rather than thrown.
                    webView.settings.allowFileAccess = true
                    val uri = uriBuilder.build()
                    webView.loadUrl(uri.toString())
                } catch (error: Throwable) {
                    loge("Failed to load url, exception: ${error.message}")
                }
            }
        } ?: run {
            loge("Failed to get post purchase wrapper path, unable to initialize Klarna Post Purchase. This is a fatal error.")
        }
    }

    /**
     * Returns null once the weakly held SDK has been collected.
     */
    val callback: KlarnaPostPurchaseSDKCallback?
        get() = sdk?.callback

    /**
     * Execute provided operation token in the component
     */
    fun renderOperation(operationToken: String, locale: String? = null, redirectUri: String? = null) = postPurchaseDelegate.sendRender(operationToken, locale, redirectUri)

    /**
     * Send the Initialize message
     *
     * @param locale locale to translate/query the assets
     * @param purchaseCountry purchase country
     * @param design optional design for the payment method
     */
    fun initialize(locale: String, purchaseCountry: String, design: String? = null) = postPurchaseDelegate.sendInitialize(locale, purchaseCountry, design)

    /**
     * Send the Start Authorization message.
     *
     * @param clientId The Klarna API client id.
     * @param scope The access scopes you are requesting.
     * @param redirectUri The redirection URI.
     * @param locale Used to determine which assets to display.
     * @param state An opaque state string.
     * @param loginHint A hint about the user that logs in.
     * @param responseType The response type value accepted by the authorization endpoint.
     */
    fun authorize(clientId: String, scope: String, redirectUri: String, locale: String? = null, state: String? = null, loginHint: String? = null, responseType: String? = null) = postPurchaseDelegate.sendAuthorize(clientId, scope, redirectUri, locale, state, loginHint, responseType)

    fun sendMessage(message: WebViewMessage) {
        commonSDKController.sendMessage(message)
    }
}
