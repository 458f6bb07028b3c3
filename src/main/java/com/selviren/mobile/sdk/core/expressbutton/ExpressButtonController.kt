/*
 * Drives an express-button checkout page inside a WebView. On construction the controller
 * refreshes assets and registers a fixed set of feature controllers and native-functions delegates
 * with one shared CommonSDKController. It then registers its WebView as the primary web view.
 * loadUrl picks a page address: an explicit url first, else the configured asset URL with its
 * version swapped, else a per-environment fallback. It appends session query parameters and sends
 * the result through the SDK controller as a fullscreenLoadUrl message, while showFullscreen sends
 * a separate fullscreenShow message. Failures become fatal errors sent to the integration's event
 * handler and logged as analytics events.
 */
package com.selviren.mobile.sdk.core.expressbutton

import android.net.Uri
import android.webkit.WebView
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.expressbutton.KlarnaExpressButton
import com.selviren.mobile.sdk.api.expressbutton.KlarnaExpressButtonError
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.expressbutton.analytics.payload.ExpressButtonLoadURLPayload
import com.selviren.mobile.sdk.core.expressbutton.di.ExpressButtonDependencyContainer
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.AuthenticationBrowserController
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.SandboxBrowserController
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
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
import com.selviren.mobile.sdk.core.natives.persistence.NativePersistenceController
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.toLowerCaseEN
import com.selviren.mobile.sdk.core.webview.KlarnaWebView
import java.lang.ref.WeakReference

/**
 * Holds one express button's web view together with the controllers and delegates wired to it.
 * clientId and locale are mutable and are read only when loadUrl or validateClientId runs, so
 * setting them after construction still takes effect.
 */
internal class ExpressButtonController(
    klarnaExpressButton: KlarnaExpressButton,
    dependencyContainer: ExpressButtonDependencyContainer,
    var clientId: String? = null,
    var locale: String? = null
) {
    /**
     * Read through WeakReferenceDelegate with a nullable type, so methods reach the container with
     * safe calls and skip that work when it is null. The property initializers and init below use
     * the non-null constructor parameter of the same name instead.
     */
    val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    /**
     * Evaluated on every access, so it follows whatever the container currently provides.
     */
    internal val debugManager
        get() = dependencyContainer?.provideDebugManager()

    /**
     * When set to a non-blank string, loadUrl uses it in place of the resolved fullscreen URL.
     */
    var url: String? = null

    /**
     * Version that loadUrl passes to getFullscreenUrl. Null or blank keeps the asset URL unchanged
     * or, on fallback, selects the default from resolveDefaultVersion.
     */
    var version: String? = null

    /**
     * Every action messenger, native-functions delegate, the primary web view and each outgoing
     * WebViewMessage go through this one instance.
     */
    val sdkController = CommonSDKController(dependencyContainer)

    /**
     * Created eagerly from the button's context, and init registers it with sdkController, so
     * reassigning it later does not register the new view.
     */
    var webView: WebView? = KlarnaWebView(klarnaExpressButton.context, dependencyContainer.provideIntegrationController().integration)

    /**
     * Token in the fallback URL templates that getFallbackUrl replaces with the chosen version.
     */
    private val versionPlaceholder = "{VERSION}"

    /**
     * Query parameter names appended by loadUrl: dataId carries clientId and contextId carries the
     * session id.
     */
    private val dataIdKey = "dataId"
    private val contextIdKey = "contextId"
    private val environmentKey = "environment"
    private val localeKey = "locale"
    private val loadTimeEventsKey = "shouldSendLoadTimeEvents"
    private val otherEventsKey = "shouldSendOtherEvents"

    /**
     * The feature controllers from here to sandboxBrowserController are built at construction, and
     * registerComponents registers their action messengers.
     */
    internal val persistenceController = NativePersistenceController(analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate())

    val separateFullscreenController = SeparateFullscreenController(
        nativeFunctionsController = sdkController.getNativeFunctionsController(),
        dependencyContainer = dependencyContainer
    )

    val internalBrowserController = InternalBrowserController(
        dependencyContainer = dependencyContainer
    )
    val authenticationBrowserController = AuthenticationBrowserController(
        dependencyContainer = dependencyContainer
    )
    val sandboxBrowserController = SandboxBrowserController(
        dependencyContainer = dependencyContainer
    )

    /**
     * Each delegate from here to sdkMovingFullscreenDelegate is registered with sdkController by
     * registerComponents.
     */
    internal val apiFeaturesDelegate = ApiFeaturesDelegate(
        dependencyContainer = dependencyContainer
    )

    internal val componentStatusDelegate = ComponentStatusDelegate(
        analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate()
    )

    internal val experimentsDelegate = ExperimentsDelegate(
        dependencyContainer = dependencyContainer
    )

    internal val externalAppDelegate = ExternalAppDelegate(
        analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate()
    )

    internal val shareDelegate = ShareDelegate(
        analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate()
    )

    internal val externalBrowserDelegate = ExternalBrowserDelegate()

    internal val focusScrollingDelegate = FocusScrollingDelegate()

    internal val handshakeDelegate = HandshakeDelegate(
        dependencyContainer = dependencyContainer
    )

    internal val httpRequestDelegate = HttpRequestDelegate(
        dependencyContainer = dependencyContainer
    )

    internal val loggingDelegate = LoggingDelegate()

    internal val merchantEventDelegate = MerchantEventDelegate(
        dependencyContainer = dependencyContainer
    )

    internal val merchantMessageDelegate = MerchantMessageDelegate(
        configCallback = null,
        dependencyContainer = dependencyContainer
    )

    internal val sdkMovingFullscreenDelegate = SDKMovingFullscreenDelegate(
        shouldMoveActivityToFront = false,
        analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate()
    )

    /**
     * A failed asset refresh is only logged, so construction still goes on to register the
     * components and the web view.
     */
    init {
        try {
            // With no application available, the thrown NullPointerException jumps to the catch,
            // so refreshAssets is skipped and only a log line is written.
            val applicationContext = KlarnaMobileSDKCommon.application?.applicationContext ?: throw NullPointerException("Failed to retrieve application context")
            val assets = dependencyContainer.provideAssetsController()
            assets.refreshAssets()
        } catch (error: Throwable) {
            loge("Failed to initialize assets, error: ${error.message}")
        }

        registerComponents()
        webView?.let { nonNullWebView ->
            sdkController.addPrimaryWebView(nonNullWebView, null)
        }
        // The web view is wrapped in a WeakReference, so this registration alone does not keep it
        // alive.
        sdkController.registerIntegrationComponents(
            IntegrationComponents(
                webView = WeakReference(webView)
            )
        )
    }

    /**
     * Builds the page address and sends it to the web view. Any exception, whether from resolving,
     * parsing or sending, is turned into a fatal render error instead of propagating.
     */
    fun loadUrl() {
        try {
            // A blank url counts as unset, so an empty or whitespace-only value also falls through
            // to getFullscreenUrl.
            val urlString = url?.takeIf(String::isNotBlank) ?: getFullscreenUrl(version)
            // Parameters are appended after any query the address already has. Example: an asset
            // path ending /v1.2.3-ab-cd/fullscreen.html with version 2.0.0, locale null and
            // environment PRODUCTION gives
            // /v2.0.0/fullscreen.html?dataId=…&contextId=…&environment=production&locale=en-US&shouldSendOtherEvents=true&shouldSendLoadTimeEvents=true.
            val uriBuilder = Uri.parse(urlString).buildUpon().apply {
                appendQueryParameter(dataIdKey, clientId)
                appendQueryParameter(contextIdKey, dependencyContainer?.provideIntegrationController()?.sessionId)
                // Uses the default environment when the container or its environment is missing,
                // unlike getFallbackUrl, which treats a missing environment as its own null case.
                appendQueryParameter(environmentKey, (dependencyContainer?.provideIntegrationController()?.environment ?: KlarnaEnvironment.default).toString().toLowerCaseEN())
                // en-US is used only when locale is null; an empty locale is sent as it is.
                appendQueryParameter(localeKey, locale ?: "en-US")
                appendQueryParameter(otherEventsKey, "true")
                appendQueryParameter(loadTimeEventsKey, "true")
            }
            val finalUrl = uriBuilder.build().toString()

            // Sender and receiver are both "Native", and a fresh id is generated on each call, so
            // each call produces a distinct message.
            sdkController.sendMessage(
                WebViewMessage(
                    "fullscreenLoadUrl",
                    "Native",
                    "Native",
                    WebViewMessage.generateRandomMessageId(),
                    mapOf("url" to finalUrl)
                )
            )

            // Logged only after the message was sent without throwing, with the final address
            // attached.
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(
                    name = Analytics.Event.KEB_LOAD_URL
                )
                    .add(ExpressButtonLoadURLPayload(finalUrl))
            )
        } catch (error: Throwable) {
            // Built on any failure in the try block. The session id is looked up again here and
            // may be null if the container is gone.
            val klarnaMobileSDKError = KlarnaExpressButtonError(
                name = "KlarnaExpressButtonErrorRender",
                message = "Failed to load Acme Express Button.",
                isFatal = true,
                sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
            )
            // Reports the error to the integration's event handler; the underlying exception text
            // goes only into the analytics event below, which joins both messages.
            dependencyContainer?.provideIntegrationController()?.sendErrorToEventHandler(
                klarnaMobileSDKError,
                dependencyContainer?.provideAnalyticsLoggerDelegate()
            )
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createErrorEvent(
                    name = "kebErrorRender",
                    message = "${klarnaMobileSDKError.message} Error: ${error.message}"
                )
            )
        }
    }

    /**
     * Returns null when clientId is set; otherwise it logs and returns a fatal invalid-params
     * error. Only null is rejected, so an empty or blank id passes.
     */
    fun validateClientId(): KlarnaMobileSDKError? {
        if (clientId == null) {
            val klarnaMobileSDKError = KlarnaExpressButtonError(
                name = "KlarnaExpressButtonErrorInvalidParams",
                message = "Missing Merchant Identifier (Client ID) value.",
                isFatal = true,
                sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
            )
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createErrorEvent(
                    name = "kebErrorInvalidParams",
                    message = klarnaMobileSDKError.message
                )
            )
            return klarnaMobileSDKError
        } else {
            return null
        }
    }

    /**
     * Returns whatever sdkController.validateReturnURL gives back, null or a Throwable, unchanged.
     */
    fun validateReturnUrl(returnURL: String): Throwable? {
        return sdkController.validateReturnURL(returnURL)
    }

    /**
     * Asks the assets controller for the fullscreen asset address using the resource endpoint's
     * alternative, the environment and the region. Each of these uses its default when the
     * container supplies none.
     */
    fun getFullscreenUrl(version: String? = null): String {
        val url = dependencyContainer?.provideAssetsController()?.getAssetUrl(
            ConfigConstants.UrlNames.Assets.ExpressButtonFullscreen,
            (dependencyContainer?.provideIntegrationController()?.resourceEndpoint ?: KlarnaResourceEndpoint.default).alternative,
            (dependencyContainer?.provideIntegrationController()?.environment ?: KlarnaEnvironment.default).configIdentifier,
            (dependencyContainer?.provideIntegrationController()?.region ?: ExpressButtonDefaultValues.region).configIdentifier
        )?.endpoint?.toUrlString()

        // The version is swapped only when there is both an asset URL and a non-blank version;
        // with a blank version the asset URL stays as configured.
        val replacedUrl = if (url != null && !version.isNullOrBlank()) replaceVersion(url, version) else url

        // The fallback is used only when no asset URL was found, and the version is passed on to
        // fill its template.
        return replacedUrl ?: getFallbackUrl(version)
    }

    /**
     * Picks a fixed template per environment, fills in the version, and logs a fallback-URL
     * analytics event on every call, so each getFullscreenUrl call that finds no asset URL emits
     * one.
     */
    fun getFallbackUrl(version: String? = null): String {
        val environment = dependencyContainer?.provideIntegrationController()?.environment

        // As an expression, this when must cover every environment value plus null. A null
        // environment, meaning the container or its value is missing, shares the DEMO and
        // PRODUCTION template. The placeholder then gets the given version if non-blank, else that
        // environment's default.
        val fullscreenUrl = when (environment) {
            KlarnaEnvironment.PLAYGROUND -> {
                "https://js.playground.acme.example/express-button/{VERSION}/fullscreen.html"
            }
            KlarnaEnvironment.STAGING -> {
                "https://s3.int.acme.example/instant-shopping/express-button/{VERSION}/fullscreen.html"
            }
            KlarnaEnvironment.DEMO, KlarnaEnvironment.PRODUCTION -> {
                "https://js.acme.example/express-button/{VERSION}/fullscreen.html"
            }
            null -> {
                "https://js.acme.example/express-button/{VERSION}/fullscreen.html"
            }
        }.replace(versionPlaceholder, version.takeIf { !it.isNullOrBlank() } ?: this.resolveDefaultVersion())

        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(
                name = Analytics.Event.KEB_LOADED_FALLBACK_URL
            )
                .add(ExpressButtonLoadURLPayload(fullscreenUrl))
        )

        return fullscreenUrl
    }

    /**
     * Replaces every segment the regex matches with /v<version>/, which drops the two suffix
     * parts. Example: /v1.2.3-abc-def/ with version 4.5.6 becomes /v4.5.6/, while /v1-abc-def/
     * stays unchanged because the pattern needs at least one dot.
     */
    fun replaceVersion(url: String, version: String): String {
        try {
            val regex = Regex("/v(\\d+(\\.\\d+)+)-[A-Za-z0-9]+-[A-Za-z0-9]+/") // matches a versioned path segment such as /v1.2.3-abc-def/
            val newVersion = "/v$version/"

            // Regex.replace treats $ and backslashes in the replacement as special, so an unusual
            // version string can throw; the catch then logs the error and returns the original
            // url.
            return regex.replace(url, newVersion)
        } catch (error: Throwable) {
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createErrorEvent(
                    name = "kebErrorRender",
                    message = "Failed to replace fullscreen URL version. Error: ${error.message}"
                )
            )
            return url
        }
    }

    /**
     * Called from init. It registers the action messengers of the five feature controllers first,
     * then the thirteen native-functions delegates, all with the shared sdkController.
     */
    fun registerComponents() {
        listOf<FeatureActionController>(
            persistenceController,
            separateFullscreenController,
            internalBrowserController,
            authenticationBrowserController,
            sandboxBrowserController
        ).forEach { webViewMessageController ->
            sdkController.registerActionMessenger(webViewMessageController.provideActionMessenger())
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
     * Sends a parameterless fullscreenShow message through the same channel loadUrl uses, without
     * checking whether a URL was loaded.
     */
    fun showFullscreen() {
        sdkController.sendMessage(
            WebViewMessage(
                "fullscreenShow",
                "Native",
                "Native",
                WebViewMessage.generateRandomMessageId(),
                emptyMap()
            )
        )
    }

    /**
     * Default version for getFallbackUrl when none is given: STAGING gets its own value, while
     * PLAYGROUND, DEMO, PRODUCTION and a null environment share one.
     */
    internal fun resolveDefaultVersion(): String {
        return when (dependencyContainer?.provideIntegrationController()?.environment) {
            KlarnaEnvironment.PLAYGROUND -> {
                "bc0b2f5"
            }
            KlarnaEnvironment.STAGING -> {
                "7cbcc54"
            }
            KlarnaEnvironment.DEMO, KlarnaEnvironment.PRODUCTION -> {
                "bc0b2f5"
            }
            null -> {
                "bc0b2f5"
            }
        }
    }
}
