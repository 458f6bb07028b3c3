/*
 * Wraps one web view created for a KlarnaStandaloneWebView and gives the host a single facade for
 * navigation, content loading, script injection and JavaScript interfaces, logging an analytics
 * event for most actions. Construction builds a CommonSDKController, a set of feature action
 * controllers and native function delegates, registers them with that controller, then binds the
 * StandaloneWebViewClient to the web view and hands the web view to the SDK controller as its
 * primary view and integration component. Most public methods read the view through getWebView(),
 * so once destroy() has nulled it they become no-ops that return defaults (false, null or 0) while
 * still logging their events. Analytics go through logEvent, which silently drops events once the
 * dependency container can no longer be read.
 */
package com.selviren.mobile.sdk.core.standalonewebview

import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebView
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.expressbutton.ErrorMessageFormatter
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebView
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebViewClient
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaUserScript
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.DebugManager
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.WebViewPayload
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.AuthenticationBrowserController
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.SandboxBrowserController
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.IntegrationComponents
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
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
import com.selviren.mobile.sdk.core.natives.delegates.SDKMovingFullscreenDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ShareDelegate
import com.selviren.mobile.sdk.core.natives.fullscreen.separate.SeparateFullscreenController
import com.selviren.mobile.sdk.core.natives.models.SDKWebViewType
import com.selviren.mobile.sdk.core.natives.persistence.NativePersistenceController
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.LoadURLMethod
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.StandaloneWebViewEvaluateJSPayload
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.StandaloneWebViewJSInterfaceAddedPayload
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.StandaloneWebViewJSInterfaceRemovedPayload
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.StandaloneWebViewNavigationLoadHTMLPayload
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.StandaloneWebViewNavigationLoadURLPayload
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.StandaloneWebViewUserScriptAddedPayload
import com.selviren.mobile.sdk.core.standalonewebview.di.StandaloneWebViewDependencyContainer
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.evaluateJavascriptCompat
import com.selviren.mobile.sdk.core.util.platform.loadDataWithBaseURLSafe
import com.selviren.mobile.sdk.core.util.platform.loadUrlSafe
import com.selviren.mobile.sdk.core.util.platform.postUrlSafe
import com.selviren.mobile.sdk.core.webview.KlarnaWebView
import java.lang.ref.WeakReference

internal class StandaloneWebViewController(
    dependencyContainer: StandaloneWebViewDependencyContainer,
    standaloneWebView: KlarnaStandaloneWebView,
    merchantClient: KlarnaStandaloneWebViewClient?
) {

    /**
     * Held through WeakReferenceDelegate and typed nullable, so every read through this property
     * must handle null; the init block below uses the constructor parameter directly instead,
     * which is always present during construction.
     */
    val dependencyContainer: StandaloneWebViewDependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    /**
     * Built before the web view and client so that the client and the fullscreen controller can
     * receive it and its native functions controller.
     */
    val sdkController: CommonSDKController = CommonSDKController(dependencyContainer)

    /**
     * Mutable and nullable because setWebView can replace it and destroy() clears it.
     */
    private var webView: WebView? = KlarnaWebView(
        standaloneWebView.context,
        dependencyContainer.provideIntegrationController().integration
    )
    /**
     * Created once and never replaced, so user scripts, the merchant client and the chrome
     * client's progress live here even if the web view is swapped or destroyed.
     */
    private val webViewClient: StandaloneWebViewClient = StandaloneWebViewClient(
        dependencyContainer = dependencyContainer,
        standaloneWebView = standaloneWebView,
        merchantClient = merchantClient,
        commonSDKController = sdkController
    )

    /**
     * Names that the host may not add or remove as JavaScript interfaces; the check is an exact,
     * case-sensitive List.contains match, and a blocked call does nothing and logs no event.
     */
    val reservedInterfaceNames = listOf("KlarnaNativeHookMessageHandler", "__KlarnaInAppSDKInfoGetter")

    private val persistenceController: NativePersistenceController =
        NativePersistenceController(analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate())

    private val separateFullscreenController: SeparateFullscreenController =
        SeparateFullscreenController(
            dependencyContainer = dependencyContainer,
            nativeFunctionsController = sdkController.getNativeFunctionsController()
        )

    private val internalBrowserController = InternalBrowserController(dependencyContainer = dependencyContainer)

    private val authenticationBrowserController = AuthenticationBrowserController(dependencyContainer = dependencyContainer)

    private val sandboxBrowserController = SandboxBrowserController(dependencyContainer = dependencyContainer)

    private val apiFeaturesDelegate = ApiFeaturesDelegate(dependencyContainer)

    private val componentStatusDelegate =
        ComponentStatusDelegate(dependencyContainer.provideAnalyticsLoggerDelegate())

    private val experimentsDelegate = ExperimentsDelegate(dependencyContainer)

    val externalAppDelegate =
        ExternalAppDelegate(analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate())

    private val shareDelegate =
        ShareDelegate(analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate())

    private val externalBrowserDelegate = ExternalBrowserDelegate()
    private val focusScrollingDelegate = FocusScrollingDelegate()
    private val handshakeDelegate = HandshakeDelegate(dependencyContainer)
    private val httpRequestDelegate = HttpRequestDelegate(dependencyContainer)
    private val loggingDelegate = LoggingDelegate()
    private val merchantEventDelegate = MerchantEventDelegate(dependencyContainer)
    private val merchantMessageDelegate = MerchantMessageDelegate(null, dependencyContainer = dependencyContainer)
    private val sdkMovingFullscreenDelegate =
        SDKMovingFullscreenDelegate(false, dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Property initializers above run before this block because they are declared earlier, so
     * webView, webViewClient and every controller and delegate already exist here.
     */
    init {
        try {
            // Assets are refreshed only when an application context exists; without one the thrown
            // NullPointerException lands in the same catch as any failure from refreshAssets, so
            // asset problems are logged and never stop construction.
            KlarnaMobileSDKCommon.application?.applicationContext?.let {
                dependencyContainer.provideAssetsController().refreshAssets()
            } ?: throw NullPointerException("Failed to retrieve application context")
        } catch (error: Throwable) {
            loge(ErrorMessageFormatter.format(error, StringBuilder("Failed to initialize assets, error: ")))
        }

        // Uses the property rather than the local below, which does not exist yet.
        dependencyContainer.provideAnalyticsManager().logAnalyticEvent(
            Analytics.Event.STANDALONE_WEB_VIEW_INITIALIZED.createEvent().with(this@StandaloneWebViewController.webView)
        )

        // Controllers and delegates are registered before the clients are bound and the web view
        // is handed to the SDK controller.
        registerComponents()

        // This local shadows the webView property for the rest of the block.
        val webView = getWebView()
        if (webView != null) {
            webView.bindClients(webViewClient)
        }

        if (merchantClient != null) {
            dependencyContainer.provideAnalyticsManager().logAnalyticEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_SET.createEvent())
        }

        webView?.let {
            sdkController.addPrimaryWebView(it, null)
        }

        // Only a weak reference to the view is passed into the integration components; if the view
        // is null, the reference holds null.
        val webViewWeakReference = WeakReference(webView)
        sdkController.registerIntegrationComponents(
            integrationComponents = IntegrationComponents(
                webView = webViewWeakReference
            )
        )
    }

    /**
     * Replaces the view that later calls act on; it does not bind clients or register the new view
     * with the SDK controller, which happened only once in init.
     */
    internal fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    val canGoForward: Boolean
        get() {
            return getWebView()?.canGoForward() ?: false
        }

    /**
     * Tears the view down in a fixed order: history first, then a blank page to drop the current
     * content, then pause and removal of child views. Any throwable is logged and the reference is
     * still cleared, so after this call every view-dependent method is a no-op.
     */
    internal fun destroy() {
        getWebView()?.let { webView ->
            try {
                webView.clearHistory()
                webView.loadUrl("about:blank")
                webView.onPause()
                webView.removeAllViews()
            } catch (error: Throwable) {
                webView.loge(error.message ?: "Failed to destroy standalone web view.")
            }
        }
        this.webView = null
    }

    internal fun getDebugManager(): DebugManager? {
        return dependencyContainer?.provideDebugManager()
    }

    internal fun getMerchantClient(): KlarnaStandaloneWebViewClient? {
        return getWebViewClient().merchantClient
    }

    /**
     * Returns the progress value tracked by the chrome client inside StandaloneWebViewClient, not
     * a value read from the web view.
     */
    internal fun getClientStateCode(): Int {
        return getWebViewClient().webChromeClient.progress
    }

    internal fun getWebViewClient(): StandaloneWebViewClient {
        return webViewClient
    }

    val url: String?
        get() {
            return getWebView()?.url
        }

    fun getWebView(): WebView? {
        return webView
    }

    /**
     * The event is logged even when there is no web view or no back history, so the log records
     * the request rather than a navigation that happened.
     */
    fun goBack() {
        getWebView()?.goBack()
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_GO_BACK.createEvent())
    }

    fun goForward() {
        webView?.goForward()
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_GO_FORWARD.createEvent())
    }

    /**
     * Registers the feature action controllers and native function delegates with the SDK controller.
     */
    private fun registerComponents() {
        listOf<FeatureActionController>(
            persistenceController,
            separateFullscreenController,
            internalBrowserController,
            authenticationBrowserController,
            sandboxBrowserController
        )
            .forEach { actionController ->
                sdkController.registerActionMessenger(actionMessenger = actionController.provideActionMessenger())
            }

        listOf<NativeFunctionsDelegate>(
            apiFeaturesDelegate,
            componentStatusDelegate,
            experimentsDelegate,
            externalAppDelegate,
            shareDelegate,
            externalBrowserDelegate,
            focusScrollingDelegate,
            handshakeDelegate,
            httpRequestDelegate,
            loggingDelegate,
            merchantEventDelegate,
            merchantMessageDelegate,
            sdkMovingFullscreenDelegate
        ).forEach { nativeFunctionsDelegate ->
            sdkController.registerNativeFunctionsDelegate(nativeFunctionsDelegate)
        }
    }

    /**
     * Like goBack, the event is logged whether or not a web view exists.
     */
    fun reload() {
        getWebView()?.reload()
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_RELOAD.createEvent())
    }

    /**
     * Clears the client's list directly; scripts already injected into a loaded page are not
     * affected by clearing the list.
     */
    fun removeAllUserScripts() {
        getWebViewClient().userScripts.clear()
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_USER_SCRIPT_REMOVED_ALL.createEvent())
    }

    fun stopLoading() {
        getWebView()?.stopLoading()
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_STOP_LOADING.createEvent())
    }

    /**
     * Delegates entirely to the SDK controller.
     */
    fun updateBrowserInfo() {
        sdkController.updateBrowserInfo()
    }

    internal fun getTitle(): String? {
        return getWebView()?.title
    }

    /**
     * toList returns a new list, so callers cannot change the client's scripts through the result,
     * and later changes are not reflected in it.
     */
    internal fun getUserScripts(): List<KlarnaUserScript> {
        return getWebViewClient().userScripts.toList()
    }

    /**
     * The new client, possibly null, is stored on the single StandaloneWebViewClient, so it
     * applies to every later callback, and a set event is logged even for null.
     */
    fun setMerchantClient(klarnaStandaloneWebViewClient: KlarnaStandaloneWebViewClient?) {
        getWebViewClient().merchantClient = klarnaStandaloneWebViewClient
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_SET.createEvent())
    }

    /**
     * A removal that passes the reserved-name check is logged even if no web view exists.
     */
    fun removeJavascriptInterface(name: String) {
        if (!reservedInterfaceNames.contains(name)) {
            getWebView()?.removeJavascriptInterface(name)
            logEvent(Analytics.Event.STANDALONE_WEB_VIEW_JS_INTERFACE_REMOVED.createEvent().add(StandaloneWebViewJSInterfaceRemovedPayload(name = name)))
        }
    }

    /**
     * A null header map uses the single-argument loadUrlSafe, while any non-null map, even an
     * empty one, uses the header overload. Only a result of exactly true counts as success, so
     * both a false from loadUrlSafe and a missing web view (null) end in rejectUnsafeUrl, which
     * logs an unsafe-URL error event.
     */
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        val successful = when (additionalHttpHeaders) {
            null -> webView?.loadUrlSafe(url)
            else -> webView?.loadUrlSafe(url, additionalHttpHeaders)
        }
        if (successful == true) {
            logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_URL.createEvent().add(StandaloneWebViewNavigationLoadURLPayload(url, LoadURLMethod.GET)))
        } else {
            rejectUnsafeUrl(url)
        }
    }

    /**
     * Validation is done entirely by the SDK controller; a null result means the URL passed.
     */
    internal fun validateReturnURL(returnURL: String): Throwable? {
        return sdkController.validateReturnURL(returnURL)
    }

    /**
     * Success is handled the same way as loadUrl, but the payload records POST. The body bytes are
     * passed on and are not logged.
     */
    fun postUrl(url: String, postData: ByteArray) {
        val successful = getWebView()?.postUrlSafe(url, postData)
        if (successful == true) {
            logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_URL.createEvent().add(StandaloneWebViewNavigationLoadURLPayload(url, LoadURLMethod.POST)))
        } else {
            rejectUnsafeUrl(url)
        }
    }

    /**
     * Logs an error event carrying the URL as an extra plus a WebViewPayload for the current view
     * tagged as the main type. A null URL is interpolated as the text "null" in the message.
     */
    internal fun rejectUnsafeUrl(url: String?) {
        logEvent(
            createErrorEvent(
                "standaloneWebViewRejectedUnsecureUrl",
                "Failed to load URL in standalone WebView, URL \"$url\" is unsafe."
            ).addExtra("url" to url).add(WebViewPayload.from(getWebView(), componentType = SDKWebViewType.MAIN))
        )
    }

    /**
     * Calls the plain WebView.loadData with no safety check, so the HTML event is always logged,
     * even with no web view.
     */
    fun loadData(data: String, mimeType: String?, encoding: String?) {
        getWebView()?.loadData(data, mimeType, encoding)
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_HTML.createEvent().add(StandaloneWebViewNavigationLoadHTMLPayload(data = data)))
    }

    /**
     * The base URL is what gets reported on failure, so a null baseUrl produces a rejection whose
     * message contains "null".
     */
    fun loadDataWithBaseUrl(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        val successful = getWebView()?.loadDataWithBaseURLSafe(baseUrl, data, mimeType, encoding, historyUrl)

        if (successful == true) {
            logEvent(Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_HTML.createEvent().add(StandaloneWebViewNavigationLoadHTMLPayload(data = data)))
        } else {
            rejectUnsafeUrl(baseUrl)
        }
    }

    fun canGoBack(): Boolean {
        return getWebView()?.canGoBack() ?: false
    }

    fun setBackgroundColor(color: Int) {
        getWebView()?.setBackgroundColor(color)
    }

    /**
     * The full script text goes into the analytics payload, and the event is logged even when no
     * web view exists to run it.
     */
    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        getWebView()?.evaluateJavascriptCompat(script, resultCallback)
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_EVALUATE_JS.createEvent().add(StandaloneWebViewEvaluateJSPayload(js = script)))
    }

    /**
     * The payload records the script source and the injection time converted with toString.
     */
    fun addUserScript(script: KlarnaUserScript) {
        getWebViewClient().addUserScript(script)
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_USER_SCRIPT_ADDED.createEvent().add(StandaloneWebViewUserScriptAddedPayload(javaScriptSource = script.source, injectionTime = script.injectionTime.toString())))
    }

    /**
     * A name in reservedInterfaceNames is ignored silently, so the host cannot replace or shadow
     * those two bridges; any other name is added and logged.
     */
    fun addJavascriptInterface(javascriptInterface: Any, name: String) {
        if (!reservedInterfaceNames.contains(name)) {
            getWebView()?.addJavascriptInterface(javascriptInterface, name)
            logEvent(Analytics.Event.STANDALONE_WEB_VIEW_JS_INTERFACE_ADDED.createEvent().add(StandaloneWebViewJSInterfaceAddedPayload(name = name)))
        }
    }

    /**
     * Not logged, unlike most other setters here.
     */
    fun setDownloadListener(listener: DownloadListener) {
        getWebView()?.setDownloadListener(listener)
    }

    fun clearCache(includeDiskFiles: Boolean) {
        getWebView()?.clearCache(includeDiskFiles)
        logEvent(Analytics.Event.STANDALONE_WEB_VIEW_CACHE_CLEARED.createEvent())
    }

    /**
     * Routes the event through the merchant message delegate, which receives the SDK controller to
     * reach the web view bridge.
     */
    fun sendProductEvent(event: KlarnaProductEvent) {
        merchantMessageDelegate.sendEvent(event, commonSDKController = sdkController)
    }

    /**
     * Evaluates to 0 when no web view is present, for example after destroy().
     */
    val contentHeight get() = getWebView()?.contentHeight ?: 0

    /**
     * Logs the event through the analytics manager, if the dependency container is still available.
     */
    fun logEvent(builder: AnalyticsEvent.Builder, from: Any? = null) {
        // Both the container and the analytics manager are read with null checks, so a missing one
        // drops the event; from is passed through unchanged.
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(builder, from)
    }
}
