/*
 * Loads an on-site messaging placement and opens its links in an internal browser. loadPlacement
 * clears the previous placement, checks the feature toggle and validates the host activity and
 * client params, then fetchPlacement runs the config fetch on the IO scope. The result is handed
 * to the main dispatcher, which stores it in placement and calls the caller's fail or success
 * callback. Region, theme, environment and session id are read from the weakly held dependency
 * container on each access, so they become null once it is gone. Every outcome is reported to the
 * analytics logger through logEvent.
 */
package com.selviren.mobile.sdk.core.osm

import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.api.osm.KlarnaOSMError
import com.selviren.mobile.sdk.api.osm.KlarnaOSMStyleConfiguration
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.log.logw
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserController
import com.selviren.mobile.sdk.core.osm.analytics.payload.OSMPayload
import com.selviren.mobile.sdk.core.osm.di.OSMDependencyContainer
import com.selviren.mobile.sdk.core.osm.io.OSMConfigManager
import com.selviren.mobile.sdk.core.osm.placement.PlacementContent
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.WebViewUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class OSMController(dependencyContainer: OSMDependencyContainer) : CoroutineScope {

    // Coroutine stuff
    internal val scopeContext = Dispatchers.io() + Job()
    override val coroutineContext: CoroutineContext get() = scopeContext

    // Dependencies
    private val dependencyContainer by WeakReferenceDelegate<OSMDependencyContainer>(dependencyContainer)

    // Local dependencies
    internal val configManager = OSMConfigManager(dependencyContainer)
    internal val browserController = InternalBrowserController(dependencyContainer)

    /**
     * clientId and placementKey start as null, so they must be assigned before loadPlacement, or
     * validateParams rejects the load.
     */
    var clientParams = OSMClientParams(null, null, "en-US", null)
    var url: String? = null
    /**
     * Cleared at the start of each loadPlacement and set on the main dispatcher after a fetch. It
     * stays null when the fetched config is missing or invalid.
     */
    var placement: PlacementContent? = null
    var style: KlarnaOSMStyleConfiguration? = null

    /**
     * A computed getter, so it reflects the integration controller's current value on every read
     * rather than a value captured at construction.
     */
    private val region: KlarnaRegion?
        get() = dependencyContainer?.provideIntegrationController()?.region

    private val sessionId: String?
        get() = dependencyContainer?.provideIntegrationController()?.sessionId

    private val theme: KlarnaTheme?
        get() = dependencyContainer?.provideIntegrationController()?.theme

    private val environment: KlarnaEnvironment?
        get() = dependencyContainer?.provideIntegrationController()?.environment

    init {
        try {
            // With no application context the asset refresh is skipped. Both that case and any
            // failure inside refreshAssets are caught and only logged, and the init event is still
            // logged after them.
            KlarnaMobileSDKCommon.application?.applicationContext ?: throw NullPointerException("Failed to retrieve application context")

            dependencyContainer.provideAssetsController().refreshAssets()
        } catch (throwable: Throwable) {
            loge("Failed to initialize assets, error: ${throwable.message}")
        }
        logEvent(createEvent(Analytics.Event.OSM_CONTROLLER_INIT))
    }

    fun fetchPlacement(failCallback: (error: KlarnaMobileSDKError) -> Unit, successCallback: (placementData: PlacementContent) -> Unit) {
        // Runs on the IO dispatcher taken from the scope context. Either result handler below
        // moves back to the main dispatcher before touching callbacks.
        launch {
            configManager.fetchPlacementConfig(clientParams, { placementContent ->
                handleFetchPlacementSuccess(placementContent, failCallback, successCallback)
            }, { throwable ->
                handleFetchPlacementFailure(throwable, failCallback)
            })
        }
    }

    private fun handleFetchPlacementSuccess(
        placementContent: PlacementContent?,
        failCallback: (error: KlarnaMobileSDKError) -> Unit,
        successCallback: (placementData: PlacementContent) -> Unit
    ) {
        // Switches to the main dispatcher, so placement is assigned and the caller's callbacks run
        // on the main thread.
        launch(Dispatchers.main()) {
            placement = placementContent
            // A successful fetch that yields null content is treated as a failure and goes to
            // failCallback, not successCallback.
            if (placementContent != null) {
                successCallback(placementContent)
                logEvent(
                    createEvent(Analytics.Event.OSM_RENDER_SUCCESS).add(
                        OSMPayload(
                            clientParams.clientId,
                            clientParams.placementKey,
                            clientParams.locale,
                            clientParams.purchaseAmount,
                            environment,
                            region,
                            theme,
                            null,
                            null
                        )
                    )
                )
            } else {
                val error = KlarnaOSMError(
                    "KlarnaOSMErrorInvalidPlacementConfig",
                    "Placement config is invalid.",
                    false,
                    sessionId
                )
                failCallback(error)
                logEvent(createErrorEvent("osmFetchedInvalidPlacement", "Placement config is invalid."))
            }
        }
    }

    private fun handleFetchPlacementFailure(
        throwable: KlarnaOSMError,
        failCallback: (error: KlarnaMobileSDKError) -> Unit
    ) {
        launch(Dispatchers.main()) {
            failCallback(throwable)
            logEvent(createErrorEvent("osmFailedToFetchPlacement", throwable.message))
        }
    }

    fun loadPlacement(failCallback: (error: KlarnaMobileSDKError) -> Unit, successCallback: (placementData: PlacementContent) -> Unit) {
        // Cleared before any check, so a load that fails validation or is disabled does not leave
        // the previous placement in place.
        placement = null

        // Order matters here: a disabled toggle is reported before parameter validation, so a
        // disabled load never produces a validation error.
        if (!checkOsmEnabled(failCallback)) {
            return
        }

        if (!reportInvalidParams(failCallback)) {
            return
        }

        fetchPlacement(failCallback, successCallback)
    }

    /**
     * Returns true when the parameters are valid. On failure, failCallback runs at once on the
     * caller's thread, unlike fetch failures, which are delivered on the main dispatcher.
     */
    fun reportInvalidParams(failCallback: (error: KlarnaMobileSDKError) -> Unit): Boolean {
        val validationError: KlarnaOSMError? = validateParams()
        if (validationError != null) {
            failCallback(validationError)
            logEvent(createErrorEvent(name = "osmInvalidClientParams", message = validationError.message))
        }

        return validationError == null
    }

    /**
     * The checks run in a fixed order and the first failure is returned. For example, with no host
     * activity and no clientId, only KlarnaOSMErrorMissingHost is reported. A missing environment
     * only logs a warning and does not fail validation.
     */
    fun validateParams(): KlarnaOSMError? {
        if (dependencyContainer?.provideViewManager()?.activity == null) {
            return KlarnaOSMError(
                "KlarnaOSMErrorMissingHost",
                "Host Activity was not set or found",
                false,
                sessionId
            )
        }
        if (clientParams.clientId == null) {
            return KlarnaOSMError(
                "KlarnaOSMErrorMissingClientId",
                "Client ID was not set",
                false,
                sessionId
            )
        }
        if (clientParams.placementKey == null) {
            return KlarnaOSMError(
                "KlarnaOSMErrorMissingPlacementKey",
                "Placement Key was not set",
                false,
                sessionId
            )
        }

        if (region == null) {
            return KlarnaOSMError(
                "KlarnaOSMErrorMissingRegion",
                "Region was not set",
                false,
                sessionId
            )
        }

        if (environment == null) {
            logw("You have not set the environment parameter for KlarnaOSMView. Using default value... " + "${KlarnaEnvironment.default}")
        }

        return null
    }

    /**
     * There is no callback here, so each failure path is visible only through the log and
     * analytics events.
     */
    fun openUrl(url: String) {
        if (dependencyContainer?.provideViewManager()?.activity == null) {
            logEvent(
                createErrorEvent(
                    "osmFailedToOpenUrl",
                    "OSM tried to open a url but the host activity was null."
                )
            )
            return
        }
        // Checked before the browser is opened, so devices without WebView get a specific error
        // event rather than a generic exception.
        if (!WebViewUtil.isWebViewAvailable()) {
            val message = "OSM tried to open a url but failed. Error: WebView not available on the device."
            loge(message)
            logEvent(createErrorEvent("webViewNotAvailable", message))
            return
        }
        // Any exception from opening the browser is caught and logged, so the success event is
        // sent only when openInternalBrowser returns normally.
        try {
            browserController.openInternalBrowser(
                url,
                null,
                "Native OSM",
                true,
                null
            )
            logEvent(
                createEvent(Analytics.Event.OSM_OPEN_URL_SUCCESS).add(
                    OSMPayload(
                        clientParams.clientId,
                        clientParams.placementKey,
                        clientParams.locale,
                        clientParams.purchaseAmount,
                        environment,
                        region,
                        theme,
                        url,
                        null
                    )
                )
            )
        } catch (throwable: Throwable) {
            logEvent(createErrorEvent("osmFailedToOpenUrl", "OSM tried to open a url but failed. Error: ${throwable.message}"))
        }
    }

    fun checkOsmEnabled(failCallback: (error: KlarnaMobileSDKError) -> Unit): Boolean {
        // check if OSM is not disabled
        val osmEnabledToggle = dependencyContainer?.provideAssetsController()?.featureToggles?.osm?.enabled
        // Only an explicit false disables rendering. A missing container, assets controller or
        // toggle leaves the value null, which falls back to enabled.
        val osmEnabled = osmEnabledToggle ?: true
        if (!osmEnabled) {
            failCallback(
                KlarnaOSMError(
                    "KlarnaOSMErrorDisabled",
                    "Klarna OSM rendering is disabled.",
                    true,
                    sessionId
                )
            )
            logEvent(
                createEvent(Analytics.Event.OSM_RENDER_DISABLED).add(
                    OSMPayload(
                        clientParams.clientId,
                        clientParams.placementKey,
                        clientParams.locale,
                        clientParams.purchaseAmount,
                        environment,
                        region,
                        theme,
                        null,
                        null
                    )
                )
            )
        }

        return osmEnabled
    }

    /**
     * The event is silently dropped when the container or its analytics logger is unavailable.
     */
    private fun logEvent(builder: AnalyticsEvent.Builder) {
        dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(builder)
    }
}
