/*
 * Drives an Express Checkout button that is backed by a hidden web view. The web view loads a
 * local payments wrapper page, receives an authorize request, and the outcome is passed back to
 * the merchant's button callback. Construction registers native-function delegates and feature
 * action controllers with a CommonSDKController, applies the button options to the integration
 * controller, builds the web view and loads the wrapper. authorize() rejects a second call while
 * one is pending, validates, builds a message and sends it through handleWebViewMessage. Results
 * come back through onAuthorized and onError, which look up the button before calling the
 * callback. The callback, context and dependency container are held weakly, so later uses must
 * allow for null.
 */
package com.selviren.mobile.sdk.core.expresscheckout

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.selviren.mobile.sdk.activity.KlarnaReturnReceiverActivity
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutButton
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutButtonAuthorizationResponse
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutButtonCallback
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutButtonOptions
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutError
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutSessionOptions
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.DebugManager
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.MobileSdkErrorPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.WebViewPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackCalledPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackInstancePayload
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.constants.MobileSDKOrigin
import com.selviren.mobile.sdk.core.expresscheckout.analytics.payload.ExpressCheckoutAuthorizationResponsePayload
import com.selviren.mobile.sdk.core.expresscheckout.analytics.payload.ExpressCheckoutSessionPayload
import com.selviren.mobile.sdk.core.expresscheckout.delegate.ExpressCheckoutResponseDelegate
import com.selviren.mobile.sdk.core.expresscheckout.delegate.ExpressCheckoutResponseDelegate.InternalKlarnaExpressCheckoutCallback
import com.selviren.mobile.sdk.core.expresscheckout.di.ExpressCheckoutDependencyContainer
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.AuthenticationBrowserController
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.SandboxBrowserController
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserController
import com.selviren.mobile.sdk.core.natives.delegates.ApiFeaturesDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ComponentStatusDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExperimentsDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalAppDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HandshakeDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HttpRequestDelegate
import com.selviren.mobile.sdk.core.natives.delegates.LoggingDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SDKMovingFullscreenDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ShareDelegate
import com.selviren.mobile.sdk.core.natives.fullscreen.separate.SeparateFullscreenController
import com.selviren.mobile.sdk.core.natives.models.SDKWebViewType
import com.selviren.mobile.sdk.core.natives.persistence.NativePersistenceController
import com.selviren.mobile.sdk.core.payments.PaymentsActionState
import com.selviren.mobile.sdk.core.payments.PaymentsActionStateManager
import com.selviren.mobile.sdk.core.payments.PaymentsActions
import com.selviren.mobile.sdk.core.payments.parseActionType
import com.selviren.mobile.sdk.core.payments.assets.wrapper.PaymentsWrapperManager
import com.selviren.mobile.sdk.core.payments.io.ClientTokenPayloadDto
import com.selviren.mobile.sdk.core.util.EnvironmentUtil
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.WebViewUtil
import com.selviren.mobile.sdk.core.util.jwt.JWTUtils
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import com.selviren.mobile.sdk.core.util.platform.decode
import com.selviren.mobile.sdk.core.util.platform.encodeToString
import com.selviren.mobile.sdk.core.webview.KlarnaWebView
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebChromeClient
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebViewClient
import com.selviren.mobile.sdk.core.webview.listeners.WebViewDownloadListener
import kotlinx.serialization.builtins.nullable

/**
 * Controls the <webview> behind the Express Checkout button.
 * Always live along with <webview> element.
 * Also handles the authorize flow and the merchant's callbacks.
 */

internal class ExpressCheckoutController(
    dependencyContainer: ExpressCheckoutDependencyContainer,
    context: Context,
    options: KlarnaExpressCheckoutButtonOptions
) : InternalKlarnaExpressCheckoutCallback {

    /** The callback that should be called once a response from the wrapper is received */
    internal var callback: KlarnaExpressCheckoutButtonCallback? by WeakReferenceDelegate(options.callback)

    /** Session options for the express checkout session  */
    val sessionOptions: KlarnaExpressCheckoutSessionOptions = options.sessionOptions

    /** Used to specify the locale to be used for the view. If none is set "en-US" is used.  */
    val locale: String = options.locale ?: "en-US"

    /**
     * At most one of these two is non-null, matching the session options subtype; the other is
     * always null.
     */
    val clientId: String? = (sessionOptions as? KlarnaExpressCheckoutSessionOptions.ClientSideSession)?.clientId
    val clientToken: String? = (sessionOptions as? KlarnaExpressCheckoutSessionOptions.ServerSideSession)?.clientToken

    /** Session id read from the payload of the client token (a JWT), null if it can't be decoded */
    val clientTokenSessionId: String? = run {
        // Any failure below throws into the outer catch, which logs it and yields null. For
        // example "a.b.c" splits into three parts and only "b" is decoded. "a.b" has two parts, so
        // it fails, and so does a null or blank token (every client-side session).
        val payload: ClientTokenPayloadDto? = try {
            if (clientToken.isNullOrBlank()) {
                throw IllegalArgumentException("JWT value was null or blank.")
            }
            val parts = clientToken.split('.')
            if (parts.size != 3) {
                throw IllegalArgumentException("Invalid JWT value. Should have 3 parts but had ${parts.size}.")
            }
            // decode() returning null is treated as a failure rather than passed on as text.
            val decodedPayload = parts[1].decode()
                ?: throw IllegalArgumentException("Invalid JWT value. Failed to decode the payload part.")
            // The inner catch turns a deserialization exception into null, so the next line
            // reports a missing payload in one uniform way.
            val parsedPayload: ClientTokenPayloadDto? = try {
                ParserUtil.json.decodeFromString(ClientTokenPayloadDto.serializer().nullable, decodedPayload)
            } catch (e: Throwable) {
                ParserUtil.loge("Failed to deserialize object from string: ${e.message}")
                null
            }
            parsedPayload ?: throw IllegalArgumentException("Invalid JWT value. Failed to decode the payload JSON.")
        } catch (e: Throwable) {
            JWTUtils.loge("Failed to decode JWT payload value. Error: ${e.message}")
            null
        }
        // Null when the token is absent or malformed, or when the parsed payload has no session
        // id.
        payload?.sessionId
    }

    /** Reference to the dependencyContainer instance */
    private val dependencyContainerReference = WeakReferenceDelegate(dependencyContainer)
    /**
     * Only a weak reference is stored. The initializers below and the init block use the
     * constructor parameter directly, so they get the container strongly during construction,
     * while later methods go through this property and must handle null.
     */
    private val dependencyContainer: ExpressCheckoutDependencyContainer? by dependencyContainerReference

    /** Keeps track of the state of the payments actions */
    val paymentsActionStateManager = PaymentsActionStateManager(dependencyContainer)

    /** Reference to the context */
    private val contextReference = WeakReferenceDelegate(context)
    /**
     * Weak, like the container. Methods that need a Context after construction, such as the return
     * URL check and adding debug options, skip their work once it has been collected.
     */
    private val context: Context? by contextReference

    /** Main helper that handles message communication */
    val commonSdkController: CommonSDKController = CommonSDKController(dependencyContainer)

    /** Native function delegates */
    val expressCheckoutResponseDelegate = ExpressCheckoutResponseDelegate(dependencyContainer)
    /**
     * Each native-function delegate is registered with commonSdkController in registerDelegates,
     * which the init block calls after all property initializers have run.
     */
    val handshakeDelegate = HandshakeDelegate(dependencyContainer)
    val externalAppDelegate = ExternalAppDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())
    val shareDelegate = ShareDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())
    val externalBrowserDelegate = ExternalBrowserDelegate()
    val loggingDelegate = LoggingDelegate()
    val sdkMovingFullscreenDelegate =
        SDKMovingFullscreenDelegate(true, dependencyContainer.provideAnalyticsLoggerDelegate())
    val experimentsDelegate = ExperimentsDelegate(dependencyContainer)
    val apiFeaturesDelegate = ApiFeaturesDelegate(dependencyContainer)
    val componentStatusDelegate = ComponentStatusDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())
    val httpRequestDelegate = HttpRequestDelegate(dependencyContainer)

    /** Feature controllers */
    val nativePersistenceController = NativePersistenceController(
        analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate(),
    )
    /**
     * Property initializers run in textual order, so commonSdkController above is already built
     * when its nativeFunctionsController is read here.
     */
    val separateFullscreenController: SeparateFullscreenController =
        SeparateFullscreenController(commonSdkController.nativeFunctionsController, dependencyContainer)
    val internalBrowserController: InternalBrowserController = InternalBrowserController(dependencyContainer)
    val authenticationBrowserController: AuthenticationBrowserController = AuthenticationBrowserController(
        dependencyContainer
    )
    val sandboxBrowserController: SandboxBrowserController = SandboxBrowserController(dependencyContainer)

    /** <webview> */
    var webView: WebView
    /**
     * webView and the two clients are assigned in the init block rather than at declaration. They
     * must be set before loadPaymentsWrapper attaches the clients to the web view.
     */
    var webViewClient: BaseComponentWebViewClient
    var webChromeClient: BaseComponentWebChromeClient

    init {
        try {
            // Assets are refreshed only when an application context is available. Any failure,
            // including the thrown NullPointerException, is only logged, and construction
            // continues.
            if (KlarnaMobileSDKCommon.application?.applicationContext != null) {
                dependencyContainer.provideAssetsController().refreshAssets()
            } else throw NullPointerException("Failed to retrieve application context")
        } catch (e: Throwable) {
            loge("Failed to initialize assets, error: ${e.message}")
        }

        /** Set delegate flow for session completions */
        expressCheckoutResponseDelegate.setInternalCallback(this)

        /** Native delegates registration */
        registerDelegates()

        // The response delegate gets both the internal callback and this controller before any web
        // view exists to send it messages.
        expressCheckoutResponseDelegate.setExpressCheckoutController(this)

        // The integration is configured before the web view is built, because KlarnaWebView
        // receives the integration controller's integration details.
        configureIntegration(options)

        /** <webview> */
        this.webView = KlarnaWebView(
            context = context,
            integrationDetails = dependencyContainer.provideIntegrationController().integration,
        )
        // The web view is registered as primary with commonSdkController before its clients are
        // created, so the web view client can use commonSdkController's webViewStateController.
        commonSdkController.addPrimaryWebView(this.webView, null)
        webViewClient = BaseComponentWebViewClient(
            dependencyContainer,
            commonSdkController.webViewStateController,
        )
        webChromeClient = BaseComponentWebChromeClient(
            dependencyContainer,
        )

        // This runs after the web view and both clients are assigned, because the load attaches
        // them to the web view.
        loadPaymentsWrapper()

        // This comes last because the controller-initialized event includes a web view payload
        // that reads webView.
        trackControllerInitialized()
    }

    private fun trackValidationFailure(errorMessage: String?) {
        logEvent(
            createErrorEvent("expressCheckoutValidationFailure", "Express Checkout validation failed with message: $errorMessage")
                .add(createSessionPayload())
                .add(createCallbackInstancePayload())
        )
    }

    /**
     * A null, empty or whitespace-only id such as "" or "  " produces an error; any other value,
     * such as "abc", yields null.
     */
    private fun validateClientId(clientId: String?): KlarnaExpressCheckoutError? {
        return when {
            clientId.isNullOrBlank() -> KlarnaExpressCheckoutError(
                "KlarnaExpressCheckoutErrorInvalidClientId",
                "Missing Merchant Identifier (Client ID) value.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId,
            )
            else -> null
        }
    }

    /**
     * Same rule as validateClientId, applied to the server-side client token.
     */
    private fun validateClientToken(clientToken: String?): KlarnaExpressCheckoutError? {
        return when {
            clientToken.isNullOrBlank() -> KlarnaExpressCheckoutError(
                "KlarnaExpressCheckoutErrorInvalidClientToken",
                "Missing Client Token value.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId,
            )
            else -> null
        }
    }

    /**
     * Looked up again on every access from the view manager's integration view. It is null when
     * the container or view manager is gone, or when that view is not an Express Checkout button.
     */
    private val button: KlarnaExpressCheckoutButton?
        get() {
            return dependencyContainer?.provideViewManager()?.integrationView as? KlarnaExpressCheckoutButton
        }

    /** Returns the express checkout session type */
    private fun getSessionType(): String {
        // The when has one branch per session options subtype and no else, so it covers both
        // session types.
        return when (sessionOptions) {
            is KlarnaExpressCheckoutSessionOptions.ServerSideSession -> {
                KlarnaExpressCheckoutSessionType.SERVER_SIDE_SESSION.type
            }
            is KlarnaExpressCheckoutSessionOptions.ClientSideSession -> {
                KlarnaExpressCheckoutSessionType.CLIENT_SIDE_SESSION.type
            }
        }
    }

    internal fun loadPaymentsWrapper() {
        // Once the web view has a parent view, this returns without reattaching clients or
        // reloading the page.
        if (webView.parent != null) return

        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        webView.setDownloadListener(
            WebViewDownloadListener(
                dependencyContainer,
                webView,
                false,
            ),
        )
        // View.INVISIBLE hides the web view but still gives it layout space.
        webView.visibility = View.INVISIBLE

        val path = PaymentsWrapperManager.getWrapperPath()
        if (path != null) {
            val wrapperUri = Uri.parse("file://$path")
            wrapperUri.buildUpon().apply {
                appendQueryParameter("integration", "kec")
                appendQueryParameter("mockkp", "true")
                appendQueryParameter("storeall", "true")
                appendQueryParameter("loglevel", 0.toString())
                // Without a container or integration controller, the default resource endpoint is
                // used. The wrapper name of its alternative is what gets sent.
                val resourceEndpoint = dependencyContainer?.provideIntegrationController()?.resourceEndpoint
                    ?: KlarnaResourceEndpoint.getDefault()
                appendQueryParameter("endpoint", resourceEndpoint.alternative.wrapperName)
                // Test app options from the debug manager are appended only while the weakly held
                // context is still reachable.
                context?.let { ctx ->
                    dependencyContainer?.provideDebugManager()?.getTestAppOptions(ctx)?.forEach { option ->
                        appendQueryParameter(option.key, option.value)
                    }
                }
                // File access is enabled just before loading, because the wrapper is a file: URL.
                // build() here is the Uri.Builder's own build, and a load failure is logged, not
                // rethrown.
                try {
                    webView.settings.allowFileAccess = true
                    webView.loadUrl(build().toString())
                } catch (e: Throwable) {
                    this@ExpressCheckoutController.loge("Failed to load url, exception: ${e.message}")
                }
            }
        } else {
            // Without a wrapper path nothing is loaded; the failure is only logged.
            loge("Failed to get wrapper path, unable to initialize Klarna Payments. This is a fatal error.")
        }
    }

    /**
     * Called by authorize for client-side sessions before the request is sent. Nothing is injected
     * unless an environment is set and MobileSDKOrigin maps it to an origin.
     */
    internal fun injectOrigin() {
        val environment = dependencyContainer?.provideIntegrationController()?.environment
        val mobileSDKOrigin = environment?.let { MobileSDKOrigin.fromEnvironment(it) }

        if (mobileSDKOrigin != null) {
            WebViewUtil.injectOrigin(webView = webView, sdkOrigin = mobileSDKOrigin.value)
        }
    }

    /**
     * Registers the action messengers of five feature controllers, then eleven native-function
     * delegates, all with the same commonSdkController.
     */
    internal fun registerDelegates() {
        /** Actions delegate registration */
        val actionControllers = listOf<FeatureActionController>(
            nativePersistenceController,
            separateFullscreenController,
            internalBrowserController,
            authenticationBrowserController,
            sandboxBrowserController,
        )
        actionControllers.forEach {
            commonSdkController.registerActionMessenger(it.provideActionMessenger())
        }

        /** Native functions controller registration */
        listOf<NativeFunctionsDelegate>(
            expressCheckoutResponseDelegate,
            handshakeDelegate,
            externalAppDelegate,
            shareDelegate,
            externalBrowserDelegate,
            loggingDelegate,
            sdkMovingFullscreenDelegate,
            experimentsDelegate,
            apiFeaturesDelegate,
            componentStatusDelegate,
            httpRequestDelegate,
        ).forEach {
            commonSdkController.registerNativeFunctionsDelegate(it)
        }
    }

    /**
     * Records an error event when authorize is called while an earlier authorize is still pending.
     */
    private fun trackAuthorizeInProgress() {
        logEvent(
            createErrorEvent("expressCheckoutAlreadyInProgress", "Authorize operation is already in progress.")
                .add(createSessionPayload())
                .add(createCallbackInstancePayload()),
        )
    }

    private fun trackAuthorizeCalled() {
        logEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_AUTHORIZE_CALLED)
                .add(createSessionPayload())
                .add(createWebViewPayload())
                .add(createCallbackInstancePayload()),
        )
    }

    private fun trackControllerInitialized() {
        logEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_CONTROLLER_INITIALIZED)
                .add(createWebViewPayload())
                .add(createSessionPayload())
                .add(createCallbackInstancePayload())
        )
    }

    private fun trackValidationStarted() {
        logEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_VALIDATION_STARTED)
                .add(createSessionPayload())
                .add(createCallbackInstancePayload())
        )
    }

    private fun trackValidationSucceeded() {
        logEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_VALIDATION_SUCCESS)
                .add(createSessionPayload())
                .add(createCallbackInstancePayload())
        )
    }

    /**
     * A Throwable from commonSdkController's check takes precedence. Otherwise the manifest check
     * runs through IntentUtils, and a missing context skips it, giving null.
     */
    private fun validateReturnUrl(returnUrl: String?): Throwable? {
        return (commonSdkController.validateReturnURL(returnUrl) ?: run {
            context?.let { ctx ->
                if (!IntentUtils.isReturnURLConfigured(ctx, returnUrl)) {
                    Throwable(
                        "Invalid returnURL parameter. Make sure the value is correct and the corresponding activity is configured accordingly in your manifest."
                    )
                } else {
                    null
                }
            }
        })
    }

    /**
     * Region, environment and return URL are always passed on, possibly as null. Theme, logging
     * level and resource endpoint are passed only when set in the options. If the container is
     * gone, every call is skipped.
     */
    private fun configureIntegration(options: KlarnaExpressCheckoutButtonOptions) {
        val analyticsLoggerDelegate = dependencyContainer?.provideAnalyticsLoggerDelegate()

        dependencyContainer?.provideIntegrationController()?.setRegion(
            region = options.region,
            analyticsLoggerDelegate = analyticsLoggerDelegate,
        )
        dependencyContainer?.provideIntegrationController()?.setEnvironment(
            environment = resolveEnvironment(options),
            analyticsLoggerDelegate = analyticsLoggerDelegate,
        )
        options.theme?.let {
            dependencyContainer?.provideIntegrationController()?.setTheme(
                theme = it,
                analyticsLoggerDelegate = analyticsLoggerDelegate,
            )
        }
        options.loggingLevel?.let {
            dependencyContainer?.provideIntegrationController()?.setLoggingLevel(it)
        }
        options.resourceEndpoint?.let {
            dependencyContainer?.provideIntegrationController()?.setResourceEndpoint(
                resourceEndpoint = it,
                analyticsLoggerDelegate = analyticsLoggerDelegate,
            )
        }
        // The return URL comes from KlarnaReturnReceiverActivity's static returnUrl, not from the
        // button options.
        val returnUrl = KlarnaReturnReceiverActivity.returnUrl
        dependencyContainer?.provideIntegrationController()?.setReturnURL(
            returnURL = returnUrl,
            analyticsLoggerDelegate = analyticsLoggerDelegate,
        )
    }

    /**
     * Most analytics events in this class attach this payload, which includes both session
     * identifiers and the session id read from the token.
     */
    private fun createSessionPayload(): ExpressCheckoutSessionPayload {
        return ExpressCheckoutSessionPayload(
            autoFinalize = sessionOptions.autoFinalize,
            collectShippingAddress = sessionOptions.collectShippingAddress,
            sessionData = sessionOptions.sessionData,
            sessionType = getSessionType(),
            clientId = clientId,
            clientToken = clientToken,
            clientTokenSessionId = clientTokenSessionId,
        )
    }

    /**
     * Reports that onAuthorized could not resolve the button, so the callback was not invoked.
     */
    private fun reportAuthorizedButtonNotFound(response: KlarnaExpressCheckoutButtonAuthorizationResponse) {
        logEvent(
            createErrorEvent(
                "expressCheckoutOnAuthorizedButtonNotFound",
                "Could not find KlarnaExpressCheckoutButton instance to pass to onAuthorized callback."
            )
                .add(createSessionPayload())
                .add(createAuthorizationResponsePayload(response)),
        )
    }

    private fun trackAuthorizedCallback(response: KlarnaExpressCheckoutButtonAuthorizationResponse) {
        logEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_ON_AUTHORIZED_CALLBACK_CALLED)
                .add(createSessionPayload())
                .add(createCallbackCalledPayload("onAuthorized"))
                .add(createAuthorizationResponsePayload(response)),
        )
    }

    /**
     * Reports that the button was found but the weakly held callback was null.
     */
    private fun reportAuthorizedCallbackMissing(response: KlarnaExpressCheckoutButtonAuthorizationResponse) {
        logEvent(
            createErrorEvent("expressCheckoutOnAuthorizedCallbackNotFound", "KlarnaExpressCheckoutButtonCallback is null.")
                .add(createSessionPayload())
                .add(createAuthorizationResponsePayload(response)),
        )
    }

    private fun trackErrorCallback(sdkError: KlarnaExpressCheckoutError) {
        logEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_ON_ERROR_CALLBACK_CALLED)
                .add(createSessionPayload())
                .add(createCallbackCalledPayload("onError"))
                .add(createErrorPayload(sdkError)),
        )
    }

    private fun reportErrorButtonNotFound(sdkError: KlarnaExpressCheckoutError) {
        logEvent(
            createErrorEvent(
                "expressCheckoutOnErrorButtonNotFound",
                "Could not find KlarnaExpressCheckoutButton instance to pass to onError callback."
            )
                .add(createSessionPayload())
                .add(createErrorPayload(sdkError)),
        )
    }

    private fun reportErrorCallbackMissing(sdkError: KlarnaExpressCheckoutError) {
        logEvent(
            createErrorEvent("expressCheckoutOnErrorCallbackNotFound", "KlarnaExpressCheckoutButtonCallback is null.")
                .add(createSessionPayload())
                .add(createErrorPayload(sdkError)),
        )
    }

    private fun createAuthorizationResponsePayload(
        response: KlarnaExpressCheckoutButtonAuthorizationResponse,
    ): ExpressCheckoutAuthorizationResponsePayload {
        return ExpressCheckoutAuthorizationResponsePayload(
            approved = response.approved,
            showForm = response.showForm,
            finalizeRequired = response.finalizeRequired,
            authorizationToken = response.authorizationToken,
            clientToken = response.clientToken,
            sessionId = response.sessionId,
            collectedShippingAddress = response.collectedShippingAddress,
            merchantReference1 = response.merchantReference1,
            merchantReference2 = response.merchantReference2,
        )
    }

    private fun createWebViewPayload(): WebViewPayload {
        return WebViewPayload.from(
            webView = webView,
            componentType = SDKWebViewType.MAIN,
        )
    }

    /**
     * Built from the callback interface's class rather than from the registered callback instance.
     */
    private fun createCallbackInstancePayload(): MerchantCallbackInstancePayload {
        return MerchantCallbackInstancePayload.from(KlarnaExpressCheckoutButtonCallback::class.java)
    }

    private fun createErrorPayload(sdkError: KlarnaExpressCheckoutError): MobileSdkErrorPayload {
        return MobileSdkErrorPayload.from(sdkError)
    }

    private fun createCallbackCalledPayload(methodName: String): MerchantCallbackCalledPayload {
        return MerchantCallbackCalledPayload.from(KlarnaExpressCheckoutButtonCallback::class.java, methodName)
    }

    /**
     * Client-side sessions derive the environment from the client id, with isStaging true only
     * when debug mode is on and STAGING was requested. For other sessions, STAGING outside debug
     * becomes PLAYGROUND, and every other case returns options.environment unchanged, which may be
     * null. For example, a server-side session with STAGING and isDebug false gives PLAYGROUND,
     * and with isDebug true it gives STAGING.
     */
    internal fun resolveEnvironment(
        options: KlarnaExpressCheckoutButtonOptions,
        isDebug: Boolean = DebugManager.isDebugMode(),
    ): KlarnaEnvironment? {
        val clientSideSession = options.sessionOptions as? KlarnaExpressCheckoutSessionOptions.ClientSideSession
        val isStaging = (options.environment == KlarnaEnvironment.STAGING)
        return when {
            clientSideSession != null -> EnvironmentUtil.fromClientId(clientId = clientSideSession.clientId, isStaging = isDebug && isStaging)
            isStaging && !isDebug -> KlarnaEnvironment.PLAYGROUND
            else -> options.environment
        }
    }

    /**
     * Marking the action as pending before sending makes a second authorize() take its in-progress
     * branch. The authorize-called event is logged for every message passed here.
     */
    internal fun handleWebViewMessage(message: WebViewMessage) {
        // If the current action is existing in action state manager the state for that action should
        // be set to pending, to prevent future actions until a response is returned
        val actions: PaymentsActions? = message.params.parseActionType()
        if (actions != null) {
            updatePaymentsActionState(actions, PaymentsActionState.PENDING)
        }

        trackAuthorizeCalled()

        // Send message
        commonSdkController.sendMessage(message)
    }

    /**
     * Validates the session options and sends an authorize request to the payments wrapper.
     */
    fun authorize() {
        // A pending authorize causes an error to be reported through onError, and no new message
        // is sent.
        if (paymentsActionStateManager.getActionState(PaymentsActions.Authorize) == PaymentsActionState.PENDING) {
            trackAuthorizeInProgress()
            onError(
                error = KlarnaExpressCheckoutError(
                    "KlarnaExpressCheckoutErrorAlreadyInProgress",
                    "Authorize operation is already in progress.",
                    false,
                    dependencyContainer?.provideIntegrationController()?.sessionId,
                )
            )
            return
        }

        trackValidationStarted()
        val sessionOptions = sessionOptions

        // The first validation error is tracked, handed to onError, and ends the call before any
        // message is built.
        validateSessionOptions(sessionOptions)?.let {
            trackValidationFailure(it.message)
            onError(it)
            return
        }

        trackValidationSucceeded()

        // sessionData is sent twice: as the raw string under sessionDataString and, encoded from
        // its bytes, under sessionData.
        val sessionDataEncoded: String? = sessionOptions.sessionData?.toByteArray()?.encodeToString()

        val requestPayload = mutableMapOf<String, String?>(
            "actionType" to "authorize",
            "autoFinalize" to sessionOptions.autoFinalize.toString(),
            "collectShippingAddress" to sessionOptions.collectShippingAddress.toString(),
            "sessionDataString" to sessionOptions.sessionData,
            "sessionData" to sessionDataEncoded,
        )

        // Only the client-side branch injects an origin into the web view, and it does so before
        // the message is built.
        when (sessionOptions) {
            is KlarnaExpressCheckoutSessionOptions.ServerSideSession -> {
                requestPayload["clientToken"] = sessionOptions.clientToken
                requestPayload["sessionType"] = KlarnaExpressCheckoutSessionType.SERVER_SIDE_SESSION.type
            }
            is KlarnaExpressCheckoutSessionOptions.ClientSideSession -> {
                /** Handle origin injection for the client-side flow */
                injectOrigin()
                requestPayload["clientId"] = sessionOptions.clientId
                requestPayload["sessionType"] = KlarnaExpressCheckoutSessionType.CLIENT_SIDE_SESSION.type
            }
        }

        // Entries with null values are dropped from params. For example, with sessionData null
        // both sessionDataString and sessionData are omitted, leaving actionType, autoFinalize,
        // collectShippingAddress, sessionType and either clientId or clientToken.
        val authorizeRequestMessage = WebViewMessage(
            action = "actionToComponent",
            sender = "Native",
            receiver = "KlarnaPaymentsWrapper",
            messageId = WebViewMessage.generateRandomMessageId(),
            params = requestPayload.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
        )
        this@ExpressCheckoutController.handleWebViewMessage(authorizeRequestMessage)
    }

    /**
     * A null action leaves the state manager unchanged.
     */
    internal fun updatePaymentsActionState(action: PaymentsActions?, actionState: PaymentsActionState) {
        if (action != null) {
            paymentsActionStateManager.updateActionState(action, actionState)
        }
    }

    /**
     * Checks run in a fixed order: callback present, then return URL, then client id or token for
     * the session type. Only the first failure is returned, and null means all checks passed.
     */
    internal fun validateSessionOptions(sessionOptions: KlarnaExpressCheckoutSessionOptions): KlarnaExpressCheckoutError? {
        val callback = callback
        if (callback == null) {
            return KlarnaExpressCheckoutError(
                "KlarnaExpressCheckoutErrorMissingCallbackReference",
                "Missing callback reference.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId,
            )
        }

        validateReturnUrl(dependencyContainer?.provideIntegrationController()?.returnURL)?.let { err ->
            return KlarnaExpressCheckoutError(
                "InvalidReturnUrlError",
                err.message ?: "Invalid return URL",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId,
            )
        }

        return when (sessionOptions) {
            is KlarnaExpressCheckoutSessionOptions.ClientSideSession -> validateClientId(sessionOptions.clientId)
            is KlarnaExpressCheckoutSessionOptions.ServerSideSession -> validateClientToken(sessionOptions.clientToken)
        }
    }

    /**
     * The button is resolved first. Without it the callback is not invoked even when present,
     * because the callback receives the button along with the response.
     */
    override fun onAuthorized(response: KlarnaExpressCheckoutButtonAuthorizationResponse) {
        val button = button
        if (button == null) {
            reportAuthorizedButtonNotFound(response)
            return
        }

        val callback = callback
        if (callback != null) {
            trackAuthorizedCallback(response)
            callback.onAuthorized(button, response)
        } else {
            reportAuthorizedCallbackMissing(response)
        }
    }

    /**
     * Handles errors from the response delegate and errors that authorize raises locally, using
     * the same button and callback lookup as onAuthorized.
     */
    override fun onError(error: KlarnaExpressCheckoutError) {
        val button = button
        if (button == null) {
            reportErrorButtonNotFound(error)
            return
        }

        val callback = callback
        if (callback != null) {
            trackErrorCallback(error)
            callback.onError(button, error)
        } else {
            reportErrorCallbackMissing(error)
        }
    }

    /**
     * Events are dropped without notice once the container or its analytics logger is unavailable.
     */
    private fun logEvent(eventBuilder: AnalyticsEvent.Builder) {
        dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(eventBuilder)
    }
}
