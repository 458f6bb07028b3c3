/*
 * Fetches placement messaging content over HTTP and delivers either a content object or a typed
 * error through callbacks. A fetch first resolves an endpoint, which is a configured override from
 * the assets controller or else a built-in base URL chosen per environment. It then builds a URL
 * with query parameters and, for long client IDs, authorization and origin headers. When no
 * endpoint resolves, demo placeholder content is returned and no request is made. After a 200
 * response the body is decoded, a success analytics event is logged and the response's impression
 * URL is requested on the IO dispatcher.
 */
package com.selviren.mobile.sdk.core.osm.io

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.api.osm.KlarnaOSMError
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.constants.MobileSDKOrigin
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.common.NetworkErrorResponse
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.osm.OSMClientParams
import com.selviren.mobile.sdk.core.osm.OSMDefaultValues
import com.selviren.mobile.sdk.core.osm.analytics.payload.OSMPayload
import com.selviren.mobile.sdk.core.osm.di.OSMDependencyContainer
import com.selviren.mobile.sdk.core.osm.io.model.PlacementConfigResponseDto
import com.selviren.mobile.sdk.core.osm.placement.PlacementContent
import com.selviren.mobile.sdk.core.osm.placement.PlacementContentAction
import com.selviren.mobile.sdk.core.osm.placement.PlacementContentImage
import com.selviren.mobile.sdk.core.osm.placement.PlacementContentText
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.toLowerCaseEN
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Keeps no fetch state of its own apart from a lazily obtained HTTP client; environment, region,
 * theme and session ID are read from the integration controller each time they are needed.
 */
internal class OSMConfigManager(dependencyContainer: OSMDependencyContainer) {

    /**
     * Held through a weak reference so this manager does not keep the container alive; most uses
     * go through safe calls, so once it is cleared the analytics events and session IDs are simply
     * skipped.
     */
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    // Query Parameters
    private val clientIdParam = "client_id"
    /**
     * Names of the query parameters buildUrl adds; the client ID parameter is only added for short
     * client IDs.
     */
    private val placementKeyParam = "placement_key"
    private val channelParam = "channel"
    private val localeParam = "locale"
    private val purchaseAmountParam = "purchase_amount"

    /**
     * Token in the built-in base URLs that buildBaseUrl replaces with the lowercased region name.
     */
    private val REGION_PLACEHOLDER = "{REGION}"

    /**
     * Resolved on the first request only, then reused for both the placement fetch and
     * impressions.
     */
    private val okHttpClientLazy = lazy {
        dependencyContainer.provideNetworkManager().client
    }

    private fun getOkHttpClient(): OkHttpClient {
        return okHttpClientLazy.value
    }

    /**
     * Fetches the placement configuration from the OSM endpoint and
     * calls the success callback with the [PlacementContent] object or an error callback in case of an error.
     * @param params [OSMClientParams] object containing the required parameters to fetch the placement configuration.
     * @param successCallback Callback to be called when the placement configuration is fetched successfully.
     * @param failCallback Callback to be called when the placement configuration fetch fails.
     */
    internal suspend fun fetchPlacementConfig(
        params: OSMClientParams,
        successCallback: (PlacementContent?) -> Unit,
        failCallback: (KlarnaOSMError) -> Unit
    ) {
        try {
            // A null request means no endpoint resolved; this happens in the demo environment, and
            // also when the environment is unset or unrecognised and no override is configured.
            val request = buildRequest(params)
            if (request == null) {
                // Return demo content if no request is built (Demo environment)
                successCallback(createDemoContent())
                return
            }
            // execute blocks the current thread; unlike sendImpression this call does not switch
            // dispatcher, so the caller's coroutine context decides where it runs.
            val response = getOkHttpClient().newCall(request).execute()
            // The body is read once into a String so that both the error branch and the success
            // branch can parse it.
            val responseBody: String? = response.body?.string()

            // Only status 200 counts as success, so another 2xx such as 204 also takes the error
            // path.
            if (!response.isSuccessful || response.code != 200) {
                // With nothing to parse, the error carries the HTTP reason phrase from the
                // response instead.
                if (responseBody == null || responseBody.isEmpty()) {
                    val sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
                    failCallback(KlarnaOSMError("KlarnaOSMErrorNoContent", response.message, false, sessionId))
                    return
                }

                // Parse error response
                val errorResponse: NetworkErrorResponse? = try {
                    // A body that decodes as NetworkErrorResponse yields PlacementError with the
                    // server's message, or "Unknown error" when that message is null; any other
                    // body falls back to NetworkError.
                    ParserUtil.json.decodeFromString(NetworkErrorResponse.serializer(), responseBody)
                } catch (e: Throwable) {
                    ParserUtil.loge("Failed to deserialize object from string: ${e.message}")
                    null
                }
                val sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
                if (errorResponse != null) {
                    failCallback(
                        KlarnaOSMError(
                            "KlarnaOSMErrorPlacementError",
                            errorResponse.errorMessage ?: "Unknown error",
                            false,
                            sessionId
                        )
                    )
                } else {
                    failCallback(
                        KlarnaOSMError(
                            "KlarnaOSMErrorNetworkError",
                            "Unknown error",
                            false,
                            sessionId
                        )
                    )
                }
                return
            }

            // Parse the response body
            val responseDto: PlacementConfigResponseDto? = responseBody?.let {
                // A missing or undecodable body yields null rather than an error, so
                // successCallback can receive null content.
                try {
                    ParserUtil.json.decodeFromString(PlacementConfigResponseDto.serializer(), it)
                } catch (e: Throwable) {
                    ParserUtil.loge("Failed to deserialize object from string: ${e.message}")
                    null
                }
            }
            val placementConfig = responseDto?.toPlacementContent()
            successCallback(placementConfig)
            // The success event is logged after the callback and records the final request URL
            // taken from the response.
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(Analytics.Event.OSM_FETCH_PLACEMENT_SUCCESS)
                    .add(
                        createOSMAnalyticEventPayload(params, response.request.url.toString())
                    )
            )

            // Reached only after a 200 response; a null impression URL makes sendImpression return
            // without making a request.
            sendImpression(responseDto?.impressionUrl)
        } catch (e: Throwable) {
            // Catches failures from building the request, such as the unparseable-URL exception
            // from buildUrl, from network I/O, and any thrown by successCallback, and reports them
            // all as NetworkError with the exception message.
            val errorMessage = e.message ?: "Unknown error"
            val sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
            failCallback(KlarnaOSMError("KlarnaOSMErrorNetworkError", errorMessage, false, sessionId))
        }
    }

    /**
     * Sends an impression to the OSM endpoint on the IO dispatcher and
     * logs any errors that occur during the impression request.
     */
    private suspend fun sendImpression(impressionUrl: String?) {
        withContext(Dispatchers.io()) {
            impressionUrl ?: return@withContext
            val error = runCatching {
                val request = Request.Builder().get().url(impressionUrl).build()
                // The response is closed immediately because only its status code is read
                // afterwards.
                val response = getOkHttpClient().newCall(request).execute().also { it.close() }
                if (!response.isSuccessful) {
                    "Failed to send impression to OSM endpoint: $impressionUrl. Response Code: ${response.code}"
                } else {
                    null
                }
            }.getOrElse { ex ->
                "Failed to send impression to OSM endpoint: $impressionUrl. Error: ${ex.message}"
            }

            // A failure, whether a non-2xx status or a thrown exception, is only logged as an
            // analytics error event and never reaches the caller of fetchPlacementConfig.
            if (error != null) {
                dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                    createErrorEvent(
                        "osmFailedToSendImpression",
                        error
                    )
                )
            }
        }
    }

    /**
     * Builds the OkHttp request for fetching the placement configuration
     */
    private fun buildRequest(params: OSMClientParams): Request? {
        // A null URL propagates as a null request, which fetchPlacementConfig answers with demo
        // content.
        val url = buildUrl(params) ?: return null
        val requestBuilder = Request.Builder().get().url(url)

        // Falls back to the default environment when none is set; if fromEnvironment yields null,
        // neither header is added.
        val origin = MobileSDKOrigin.fromEnvironment(getEnvironment() ?: OSMDefaultValues.defaultEnvironment)

        // Add Authorization and Origin headers when the client ID is longer than a UUID and an origin exists
        if (!isValidClientId(params.clientId) && origin != null) {
            // The header value is the lowercase scheme word, a space and the raw client ID, with
            // no encoding applied.
            requestBuilder.addHeader(
                OSMConfigManager.AUTHORIZATION_HEADER,
                "${OSMConfigManager.BASIC_AUTH_PREFIX} ${params.clientId}"
            )
            requestBuilder.addHeader(OSMConfigManager.ORIGIN_HEADER, origin.value)
        }

        return requestBuilder.build()
    }

    /**
     * Builds the HttpUrl for the OSM request based on the provided parameters
     */
    private fun buildUrl(
        params: OSMClientParams
    ): HttpUrl? {
        // An unresolved endpoint returns null and leads to demo content, but an endpoint string
        // that OkHttp cannot parse throws and ends in failCallback.
        val endpoint = resolveEndpoint(params) ?: return null
        val url = endpoint.toHttpUrlOrNull()?.newBuilder()
            ?: throw IllegalArgumentException("Failed to parse OSM url")
        // Short client IDs travel as a query parameter; long ones are sent in the Authorization
        // header by buildRequest instead.
        if (isValidClientId(params.clientId)) {
            url.addQueryParameter(clientIdParam, params.clientId)
        }
        // The channel is fixed to mobile, and the locale is passed through as given.
        url.addQueryParameter(placementKeyParam, params.placementKey)
            .addQueryParameter(channelParam, "mobile")
            .addQueryParameter(localeParam, params.locale)

        // Converted with toLong, so the parameter is sent as a whole-number string.
        if (params.purchaseAmount != null) {
            url.addQueryParameter(
                purchaseAmountParam,
                params.purchaseAmount!!.toLong().toString()
            )
        }
        return url.build()
    }

    /**
     * Returned when no request can be built; the texts and links are fixed and do not depend on
     * the params.
     */
    internal fun createDemoContent(): PlacementContent? {
        val content = PlacementContent(
            textMain = PlacementContentText(value = "This is a placeholder for Demo environment with"),
            textLegal = PlacementContentText(value = "Legal text placeholder."),
            actionLearnMore = PlacementContentAction(
                label = "Learn more placeholder.",
                url = "https://docs.selviren.com"
            ),
            actionPrequalify = PlacementContentAction(
                label = "Prequalify placeholder.",
                url = "https://www.selviren.com"
            ),
            klarnaBadge = PlacementContentImage(
                alternativeText = "Klarna",
                url = "https://eu-assets.klarnaservices.com/images/badges/klarna.svg"
            ),
            klarnaLogo = PlacementContentImage(
                alternativeText = "Klarna",
                url = "https://eu-assets.klarnaservices.com/images/logo_black.svg"
            )
        )
        return content
    }

    /**
     * Prefers the configured override; when that is null, an error event is logged before falling
     * back to buildBaseUrl, and this also happens in the demo environment, where
     * fetchEndpointOverride returns null.
     */
    internal fun resolveEndpoint(params: OSMClientParams): String? {
        return (
            fetchEndpointOverride(params) ?: run {
                dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                    createErrorEvent(
                        "osmFailedToFetchEndpointConfig",
                        "Failed to fetch OSM endpoint from config file using environment: " +
                            "${getEnvironment() ?: KlarnaEnvironment.default}, " +
                            "region: ${(getRegion() ?: KlarnaRegion.default).configIdentifier}"
                    )
                )
                buildBaseUrl(params)
            }
            )
    }

    /**
     * Builds the OSM endpoint URL based on the OSM client parameters and environment.
     */
    internal fun buildBaseUrl(params: OSMClientParams): String? {
        // In both production and playground, short client IDs select the v3 path and long ones the
        // v4 path.
        val isValidClientId = isValidClientId(params.clientId)

        // Any other environment, including null and demo, gives null, so the region replacement is
        // skipped. Example: production, a region whose toString is EU, and a UUID client ID give
        // an osm-eu host with the v3 path.
        return when (getEnvironment()) {
            KlarnaEnvironment.PRODUCTION -> if (isValidClientId) {
                "https://osm-{REGION}.klarnaservices.com/v3/messaging"
            } else {
                "https://osm-{REGION}.klarnaservices.com/v4/messaging"
            }

            KlarnaEnvironment.PLAYGROUND -> if (isValidClientId) {
                "https://osm-{REGION}.playground.klarnaservices.com/v3/messaging"
            } else {
                "https://osm-{REGION}.playground.klarnaservices.com/v4/messaging"
            }

            else -> null
        }?.replace(
            oldValue = REGION_PLACEHOLDER,
            newValue = (getRegion() ?: KlarnaRegion.default).toString().toLowerCaseEN(),
            ignoreCase = false
        )
    }

    /**
     * A client ID is valid when it is null or has at most 32 characters once hyphens are removed.
     */
    private fun isValidClientId(clientId: String?): Boolean {
        clientId ?: return true
        // Example: a 36-character UUID loses 4 hyphens and leaves exactly 32 characters, so it is
        // valid; a 33-character key without hyphens is not.
        return clientId.replace("-", "").length <= 32
    }

    /**
     * These getters read the integration controller at call time and cache nothing, and they
     * return null once the container has been cleared.
     */
    private fun getEnvironment(): KlarnaEnvironment? {
        return dependencyContainer?.provideIntegrationController()?.environment
    }

    private fun getRegion(): KlarnaRegion? {
        return dependencyContainer?.provideIntegrationController()?.region
    }

    private fun getTheme(): KlarnaTheme? {
        return dependencyContainer?.provideIntegrationController()?.theme
    }

    private fun getResourceEndpoint(): KlarnaResourceEndpoint? {
        return dependencyContainer?.provideIntegrationController()?.resourceEndpoint
    }

    /**
     * Looks up a configured endpoint from the assets controller for the current environment and
     * region, using the defaults when either is unset and passing the resource endpoint's
     * alternative through.
     */
    private fun fetchEndpointOverride(params: OSMClientParams): String? {
        // Return null if we are using the Demo environment
        if (getEnvironment() == KlarnaEnvironment.DEMO) {
            return null
        }

        // Long client IDs look up the OSMApi entry and short ones the OSMPlacement entry,
        // mirroring the v4/v3 split in buildBaseUrl.
        val resourceType = if (isValidClientId(params.clientId)) {
            ConfigConstants.UrlNames.APIs.OSMPlacement
        } else {
            ConfigConstants.UrlNames.APIs.OSMApi
        }

        // Fetch assets controller from dependency container
        val endpointOverride = dependencyContainer?.provideAssetsController()?.getApiUrl(
            named = resourceType,
            alternative = getResourceEndpoint()?.alternative,
            environment = (getEnvironment() ?: KlarnaEnvironment.default).configIdentifier,
            region = (getRegion() ?: KlarnaRegion.default).configIdentifier
        )?.endpoint?.toUrlString()

        // No configured URL, or a cleared container, returns null so that resolveEndpoint falls
        // back to the built-in base URL.
        endpointOverride ?: return null

        // Log analytics event for successful endpoint override
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(Analytics.Event.OSM_ENDPOINT_OVERRIDE_SUCCESS)
                .add(
                    createOSMAnalyticEventPayload(params, endpointOverride)
                )
        )

        return endpointOverride
    }

    /**
     * Combines the request params with the current environment, region and theme; metadata is
     * always null, and the endpoint is whichever URL the caller passes in.
     */
    private fun createOSMAnalyticEventPayload(params: OSMClientParams, endpoint: String?): OSMPayload {
        return OSMPayload(
            clientId = params.clientId,
            placementKey = params.placementKey,
            locale = params.locale,
            purchaseAmount = params.purchaseAmount,
            environment = getEnvironment(),
            region = getRegion(),
            theme = getTheme(),
            metadata = null,
            endpoint = endpoint
        )
    }

    /**
     * Header names and the scheme word that buildRequest uses for long client IDs.
     */
    companion object {
        const val AUTHORIZATION_HEADER = "Authorization"
        const val ORIGIN_HEADER = "Origin"
        const val BASIC_AUTH_PREFIX = "basic"
    }
}
