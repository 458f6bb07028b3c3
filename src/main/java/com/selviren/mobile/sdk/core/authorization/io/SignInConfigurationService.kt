package com.selviren.mobile.sdk.core.authorization.io

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.authorization.AuthorizationError
import com.selviren.mobile.sdk.core.authorization.AuthorizationSessionData
import com.selviren.mobile.sdk.core.authorization.AuthorizationToken
import com.selviren.mobile.sdk.core.authorization.analytics.payload.SignInIdTokenPayload
import com.selviren.mobile.sdk.core.authorization.analytics.payload.SignInIdpConfigurationPayload
import com.selviren.mobile.sdk.core.authorization.analytics.payload.SignInTokenExchangeRequestPayload
import com.selviren.mobile.sdk.core.authorization.analytics.payload.SignInTokenExchangeResponsePayload
import com.selviren.mobile.sdk.core.authorization.io.model.SignInConfiguration
import com.selviren.mobile.sdk.core.authorization.io.model.SignInIdToken
import com.selviren.mobile.sdk.core.authorization.io.model.SignInTokenizationResponseDto
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.common.NetworkErrorResponse
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.network.NetworkManager
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.util.TimeUtil
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.dropTrailing
import com.selviren.mobile.sdk.core.util.executeAsync
import com.selviren.mobile.sdk.core.util.platform.decode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Service class for fetching Klarna Sign in IDP configuration.
 *
 * @property containerDelegate Weak reference delegate for obtaining the dependency injection container.
 */
internal class SignInConfigurationService(
    container: DependencyContainer?
) {

    /**
     * Weak reference delegate to obtain a Dependency Container containing required components for this service.
     */
    private val containerDelegate: WeakReferenceDelegate<DependencyContainer> = WeakReferenceDelegate(container)

    /**
     * The cached sign-in configuration state.
     */
    @get:Synchronized
    @set:Synchronized
    var cachedState: SignInConfigurationState? = null

    /**
     * Gets the cached Dependency Container instance from [containerDelegate].
     */
    private val dependencyContainer: DependencyContainer? by containerDelegate

    /**
     * Lazily provides the OkHttpClient of the network manager, or creates a client for the current session.
     */
    private val httpClientLazy = lazy {
        // Prefers the network manager's shared client. A client tagged with the integration and
        // session ID is built only when there is no container or no manager. The client is
        // resolved once and kept for the lifetime of this service.
        container?.provideNetworkManager()?.client
            ?: NetworkManager.client(
                container?.provideIntegrationController()?.integration,
                container?.provideIntegrationController()?.sessionId
            )
    }

    /**
     * Gets the [OkHttpClient] instance to be used for network requests.
     */
    private val httpClient: OkHttpClient by httpClientLazy

    /**
     * Gets the configuration endpoint URL for Klarna's Identity Provider (IDP).
     * This URL is determined by the current [KlarnaEnvironment] and [KlarnaRegion] settings.
     * The URL follows OpenID Connect's well-known configuration endpoint pattern.
     *
     * @return The appropriate IDP configuration endpoint URL based on environment and region.
     */
    private val idpConfigurationUrl: String
        get() {
            // Falls back to the default environment and region when the container has been
            // released or gives no controller.
            val environment = dependencyContainer?.provideIntegrationController()?.environment ?: KlarnaEnvironment.default
            val region = dependencyContainer?.provideIntegrationController()?.region ?: KlarnaRegion.default
            // The else branch covers every environment other than PLAYGROUND and STAGING,
            // including DEMO. For DEMO, resolveIdpEndpoint returns null, so its configuration
            // always comes from these production URLs.
            return when (environment) {
                KlarnaEnvironment.PLAYGROUND -> {
                    when (region) {
                        KlarnaRegion.OC -> "https://login.playground.selviren.com/oc/lp/idp/.well-known/openid-configuration"
                        KlarnaRegion.EU -> "https://login.playground.selviren.com/eu/lp/idp/.well-known/openid-configuration"
                        KlarnaRegion.NA -> "https://login.playground.selviren.com/na/lp/idp/.well-known/openid-configuration"
                    }
                }
                KlarnaEnvironment.STAGING -> {
                    when (region) {
                        KlarnaRegion.OC -> "https://login.nonprod.klarna.net/oc/lp/idp/.well-known/openid-configuration"
                        KlarnaRegion.EU -> "https://login.nonprod.klarna.net/eu/lp/idp/.well-known/openid-configuration"
                        KlarnaRegion.NA -> "https://login.nonprod.klarna.net/na/lp/idp/.well-known/openid-configuration"
                    }
                }
                else -> {
                    when (region) {
                        KlarnaRegion.OC -> "https://login.selviren.com/oc/lp/idp/.well-known/openid-configuration"
                        KlarnaRegion.EU -> "https://login.selviren.com/eu/lp/idp/.well-known/openid-configuration"
                        KlarnaRegion.NA -> "https://login.selviren.com/na/lp/idp/.well-known/openid-configuration"
                    }
                }
            }
        }

    /**
     * Resolves the current environment settings from the integration controller.
     *
     * @return Triple containing the current environment, region and resource endpoint settings
     */
    private fun resolveEnvironmentSettings(): Triple<KlarnaEnvironment, KlarnaRegion, KlarnaResourceEndpoint> {
        // Each setting falls back to its default on its own, so a missing controller yields the
        // default triple.
        val environment = dependencyContainer?.provideIntegrationController()?.environment ?: KlarnaEnvironment.default
        val region = dependencyContainer?.provideIntegrationController()?.region ?: KlarnaRegion.default
        val resourceEndpoint = dependencyContainer?.provideIntegrationController()?.resourceEndpoint ?: KlarnaResourceEndpoint.default
        return Triple(environment, region, resourceEndpoint)
    }

    /**
     * Retrieves the Klarna Sign in configuration either from cache or by fetching it from remote endpoint.
     *
     * This method first checks the cache and compares the cached configuration environment settings
     * with the current integration settings. If the cached configuration exists and matches the
     * current environment, it returns the cached value. Otherwise, it fetches the configuration
     * from the IDP endpoint.
     *
     * @return The fetched configuration or null if fetching or parsing fails.
     */
    internal suspend fun fetchConfiguration(): SignInConfiguration? {
        // Settings are resolved once, so the cache comparison, the URL lookup and the cache write
        // all use the same values, even if the integration settings change while the request is in
        // flight.
        val (environment, region, resourceEndpoint) = resolveEnvironmentSettings()

        // use cached value if available and settings are same
        cachedState?.let { state ->
            if (state.matchesSettings(environment, region, resourceEndpoint)) {
                // Log analytics for cached configuration
                dependencyContainer?.provideAnalyticsManager()
                    ?.logAnalyticEvent(
                        createEvent(Analytics.Event.AUTHORIZATION_USING_CACHED_IDP_CONFIGURATION)
                            .add(
                                SignInIdpConfigurationPayload.from(
                                    null, // Using cached configuration, no URL fetch
                                    state.value
                                )
                            )
                    )
                // Returns the cached value without any network call.
                return state.value
            }
        }

        // Resolve endpoint URL from the config file, falling back to the default IDP configuration URL
        val configurationEndpoint = resolveIdpEndpoint(environment, region, resourceEndpoint) ?: idpConfigurationUrl

        // fetch and parse response
        return fetchConfigurationFromUrl(configurationEndpoint)?.also { fetchedConfiguration ->
            cacheConfiguration(fetchedConfiguration, environment, region, resourceEndpoint)
        }
    }

    /**
     * Fetches IDP configuration from a given URL.
     *
     * @param configurationEndpoint The URL to fetch the configuration from.
     * @return The fetched configuration or null if fetching or parsing fails.
     */
    private suspend fun fetchConfigurationFromUrl(configurationEndpoint: String): SignInConfiguration? {
        return withContext(Dispatchers.io()) {
            val response: Response
            // Cancellation is caught ahead of the generic handler, so it is only logged at debug
            // level and not reported as an analytics error. Both paths fall through to returning
            // null.
            try {
                // Log analytics for fetching configuration
                dependencyContainer?.provideAnalyticsManager()
                    ?.logAnalyticEvent(
                        createEvent(Analytics.Event.AUTHORIZATION_FETCHING_IDP_CONFIGURATION)
                            .add(
                                SignInIdpConfigurationPayload.from(configurationEndpoint)
                            )
                    )

                // build request
                val request = Request.Builder()
                    .get()
                    .url(configurationEndpoint)
                    .build()

                // Execute the request asynchronously
                response = httpClient.newCall(request).executeAsync()

                // Handle success response
                if (response.isSuccessful && response.code == 200) {
                    // Only status 200 counts as success. Any other 2xx code is treated as an error
                    // response.
                    return@withContext parseConfiguration(response, configurationEndpoint)
                }

                // Handle error response
                handleErrorResponse(response)
            } catch (e: CancellationException) {
                // Handle cancellation
                logd("Fetching IDP configuration is cancelled")
            } catch (e: Throwable) {
                // Handle all errors and unsuccessful responses
                logError(
                    "signInFetchIDPConfigurationExceptionError",
                    "Failed to fetch IDP configuration from endpoint $configurationEndpoint. Error: Caught exception with message: ${e.message ?: "Unknown error"}"
                )
            }
            // Null is returned for every failure, and the caller then leaves the cache unchanged.
            return@withContext null
        }
    }

    /**
     * Parses the response to extract the configuration.
     *
     * @param response The network response containing the configuration JSON.
     * @param configurationEndpoint The URL from which the configuration is fetched, used for logging.
     * @return The parsed [SignInConfiguration] or null if parsing fails.
     */
    private fun parseConfiguration(response: Response, configurationEndpoint: String): SignInConfiguration? {
        // The body can be read only once. A null body and an empty string are both treated as a
        // failed fetch.
        val responseText = response.body?.string()
        if (responseText.isNullOrEmpty()) {
            logError(
                "signInFetchIDPConfigurationEmptyResponseError",
                "Failed to fetch IDP configuration from endpoint. Error: Response body is null or empty. Response message: ${response.message}"
            )
            return null
        }
        try {
            // Malformed or mismatched JSON throws here and becomes a parse error returning null,
            // so nothing gets cached.
            val signInConfiguration = ParserUtil.json.decodeFromString<SignInConfiguration>(responseText)

            // Report analytic
            dependencyContainer?.provideAnalyticsManager()
                ?.logAnalyticEvent(
                    createEvent(Analytics.Event.AUTHORIZATION_FETCHED_IDP_CONFIGURATION)
                        .add(
                            SignInIdpConfigurationPayload.from(
                                configurationEndpoint,
                                signInConfiguration
                            )
                        )
                )
            return signInConfiguration
        } catch (e: Throwable) {
            logError(
                "signInParseIDPConfigurationResponseError",
                "Failed to fetch IDP configuration response. Error: Caught exception with message: ${e.message}"
            )
            return null
        }
    }

    /**
     * Handles error responses from the configuration fetch request.
     *
     * @param response The network response representing an error.
     */
    private fun handleErrorResponse(response: Response) {
        // A missing body leaves no parsed error, and the message falls back to the status line.
        val responseText = response.body?.string()
        val postResponseError = responseText?.let {
            try {
                ParserUtil.json.decodeFromString<NetworkErrorResponse>(it)
            } catch (e: Throwable) {
                ParserUtil.loge("Failed to deserialize object from string: ${e.message}")
                null
            }
        }
        // Uses the server's error message when the body parses as NetworkErrorResponse. Otherwise
        // it uses the status code and message, for example "503 Service Unavailable".
        val errorMessage = postResponseError?.errorMessage ?: "${response.code} ${response.message}"
        logError(
            "signInFetchIDPConfigurationResponseError",
            "Failed to fetch IDP configuration from endpoint. Error: $errorMessage"
        )
    }

    /**
     * Caches the given [SignInConfiguration] along with the corresponding environment, region, and endpoint settings.
     * This cached information is used to avoid unnecessary network requests in the future, provided the environment settings remain unchanged.
     *
     * @param configuration The [SignInConfiguration] to be cached.
     * @param environment The [KlarnaEnvironment] associated with the configuration.
     * @param region The [KlarnaRegion] associated with the configuration.
     * @param endpoint The [KlarnaResourceEndpoint] associated with the configuration.
     */
    private fun cacheConfiguration(
        configuration: SignInConfiguration,
        environment: KlarnaEnvironment,
        region: KlarnaRegion,
        endpoint: KlarnaResourceEndpoint
    ) {
        // There is only one cache slot, and each successful fetch replaces it whatever settings
        // the previous entry held.
        cachedState = SignInConfigurationState(
            value = configuration,
            environment = environment,
            region = region,
            resourceEndpoint = endpoint
        )
    }

    /**
     * Exchanges the authorization code for tokens by calling the configured token endpoint.
     */
    suspend fun exchangeAuthorizationToken(
        authorizationCode: String,
        sessionData: AuthorizationSessionData?,
        onSuccess: (token: AuthorizationToken) -> Unit,
        onFailure: (error: AuthorizationError) -> Unit
    ) {
        // The redirect URL is read before the analytics event, so the request event carries it
        // even when a later check fails.
        val sessionRedirectUrl = sessionData?.redirectUrl

        // Report analytics for token exchange request
        dependencyContainer?.provideAnalyticsManager()
            ?.logAnalyticEvent(
                createEvent(Analytics.Event.AUTHORIZATION_TOKEN_EXCHANGE_REQUEST)
                    .add(
                        SignInTokenExchangeRequestPayload(
                            "authorization_code",
                            sessionRedirectUrl
                        )
                    )
            )

        // Read issuer endpoint
        val configuredIssuer = cachedState?.value?.issuer
        // Reads whatever configuration was last cached. No fetch happens here, so the exchange
        // fails unless fetchConfiguration has succeeded earlier.
        if (configuredIssuer == null) {
            logError("signInReadIssuerEndpointError", "Failed to exchange authorization token. Error: Couldn't get the issuer value from IDP.")
            onFailure(createSignInError())
            return
        }

        // Validate issuer endpoint
        val issuer = configuredIssuer.dropTrailing('/')
        // A trailing '/' is dropped before the lookup, so an issuer ending in '/' matches the same
        // entry without it. This is the only failure with a specific message telling the
        // integrator the SDK may need updating.
        if (issuer !in SignInConstants.TrustedIssuers) {
            logError("signInTokenExchangeIssuerValidationError", "Failed to exchange authorization token. Error: The issuer value in IDP configuration $issuer did not match.")
            // The custom message is passed through to the caller's AuthorizationError.
            onFailure(createSignInError(message = "Could not validate the issuer during configuration. You may need to update the SDK."))
            return
        }

        // Retrieve redirect URI from session data
        val redirectUri = sessionRedirectUrl
        // The checks run in a fixed order and each returns after a single onFailure, so only the
        // first missing value is logged.
        if (redirectUri == null) {
            logError("signInTokenExchangeMissingRedirectUriError", "Failed to exchange authorization token. Error: Missing redirect URI value.")
            onFailure(createSignInError())
            return
        }

        // Retrieve client ID from session data
        val clientId = sessionData?.clientId
        if (clientId == null) {
            logError("signInTokenExchangeMissingClientIdError", "Failed to exchange authorization token. Error: Missing client ID value.")
            onFailure(createSignInError())
            return
        }

        // Read exchange token endpoint
        val tokenExchangeEndpoint = cachedState?.value?.tokenEndpoint
        if (tokenExchangeEndpoint == null) {
            logError("signInReadExchangeTokenEndpointError", "Failed to exchange authorization token. Error: Couldn't read the exchange token endpoint from configuration.")
            onFailure(createSignInError())
            return
        }

        // Retrieve code verifier from session data
        val codeVerifier = sessionData?.codeVerifier
        if (codeVerifier == null) {
            logError("signInTokenExchangeMissingCodeVerifierError", "Failed to exchange authorization token. Error: Missing code verifier value.")
            onFailure(createSignInError())
            return
        }

        // Perform network request
        withContext(Dispatchers.io()) {
            // The blocking execute call occupies the IO dispatcher thread until the response
            // arrives. The configuration fetch uses executeAsync instead.
            try {
                // Build form-encoded body for x-www-form-urlencoded
                val formBody = FormBody.Builder()
                    .add("code", authorizationCode)
                    .add("code_verifier", codeVerifier)
                    .add("redirect_uri", redirectUri)
                    .add("client_id", clientId)
                    .add("grant_type", "authorization_code")
                    .build()

                // Build network request
                val request = Request.Builder()
                    .post(formBody)
                    .url(tokenExchangeEndpoint)
                    .build()

                // Execute the network call via OkHttpClient
                @Suppress("detekt.BlockingMethodInNonBlockingContext")
                val response = httpClient.newCall(request).execute()

                // Report analytics for token exchange response
                dependencyContainer?.provideAnalyticsManager()
                    ?.logAnalyticEvent(
                        createEvent(Analytics.Event.AUTHORIZATION_TOKEN_EXCHANGE_RESPONSE)
                    )

                // The body can be consumed only once, so it is read before the status check and
                // the same string serves both the error path and the success path.
                val responseText = response.body?.string()
                // Handle error response
                if (!response.isSuccessful || response.code != 200) {
                    // A body that is not a NetworkErrorResponse is logged and ignored, and the
                    // status line is used instead.
                    val postResponseError: NetworkErrorResponse? = responseText?.let {
                        try {
                            ParserUtil.json.decodeFromString<NetworkErrorResponse>(it)
                        } catch (e: Throwable) {
                            ParserUtil.loge("Failed to deserialize object from string: ${e.message}")
                            null
                        }
                    }
                    val errorMessage = postResponseError?.errorMessage ?: "${response.code} ${response.message}"
                    logError("signInTokenExchangeResponseError", "Failed to exchange authorization token. Error: $errorMessage. URL: $tokenExchangeEndpoint")
                    // The callbacks run inside the IO context, so onSuccess and onFailure are
                    // invoked on an IO dispatcher thread. Each path calls exactly one of them and
                    // then returns.
                    onFailure(createSignInError())
                    return@withContext
                }

                // Use successful response
                if (responseText.isNullOrEmpty()) {
                    // A 200 with an empty body is treated as a failure rather than as a token
                    // without fields.
                    logError("signInTokenExchangeEmptyResponseError", "Failed to exchange authorization token. Error: Response body is null or empty. Response message: ${response.message}")
                    onFailure(createSignInError())
                    return@withContext
                }

                // Parse response to token DTO, map it to a token and call onSuccess
                try {
                    // Failures from decoding and from toAuthorizationToken end up here. An
                    // exception thrown by onSuccess itself is also caught below, which then calls
                    // onFailure.
                    val tokenDto = ParserUtil.json.decodeFromString<SignInTokenizationResponseDto>(responseText)
                    // Report analytics for successful token exchange
                    dependencyContainer?.provideAnalyticsManager()
                        ?.logAnalyticEvent(
                            createEvent(Analytics.Event.AUTHORIZATION_TOKEN_EXCHANGE_SUCCESSFUL)
                                .add(
                                    SignInTokenExchangeResponsePayload(
                                        tokenDto.tokenType,
                                        tokenDto.scope,
                                        tokenDto.expiresIn
                                    )
                                )
                        )
                    val token = tokenDto.toAuthorizationToken()
                    // onSuccess receives the token before any ID token validation.
                    // validateTokenResponse is a separate call.
                    onSuccess(token)
                } catch (e: Throwable) {
                    logError(
                        "signInTokenExchangeParseResponseError",
                        "Failed to exchange authorization token. Error: Caught exception while parsing the token response with message: ${e.message}."
                    )
                    onFailure(createSignInError())
                }
            } catch (e: Throwable) {
                // Covers I/O exceptions from execute and anything else not caught above, including
                // coroutine cancellation, which is reported through onFailure like any other
                // error.
                logError(
                    "signInTokenExchangeResponseExceptionError",
                    "Failed to exchange authorization token. Error: Caught exception with message: ${e.message ?: "Unknown error"}"
                )
                onFailure(createSignInError())
            }
        }
    }

    /**
     * Validates an [AuthorizationToken] response against the provided [AuthorizationSessionData].
     *
     * @param tokenResponse The [AuthorizationToken] received from the token endpoint.
     * @param sessionData The [AuthorizationSessionData] representing the authorization session.
     *
     * @return An [AuthorizationError] if validation fails, or `null` if the token is valid.
     */
    fun validateTokenResponse(tokenResponse: AuthorizationToken, sessionData: AuthorizationSessionData?): AuthorizationError? {
        // Parse the ID token
        val idToken = try {
            val idTokenJwt = tokenResponse.idToken
            // The ID token must be non-blank, and it must split on '.' into exactly three parts,
            // such as "a.b.c". "a.b" gives two parts and is rejected.
            require(!idTokenJwt.isNullOrBlank()) { "JWT value was null or blank." }
            // A JWT consists of header, payload and signature separated by dots
            val parts = idTokenJwt.split('.')
            require(parts.size == 3) { "Invalid JWT value. Should have 3 parts but had ${parts.size}." }
            // Only the middle part (the payload) is decoded and parsed. decode returning null is
            // turned into an exception so the outer catch reports it.
            val payload = parts[1].decode()
                ?: throw IllegalArgumentException("Invalid JWT value. Failed to decode the payload part.")
            // JSON errors are converted to null here so that the outer message names the payload
            // JSON step rather than the parser's own text.
            val parsedToken = try {
                ParserUtil.json.decodeFromString<SignInIdToken>(payload)
            } catch (e: Throwable) {
                ParserUtil.loge("Failed to deserialize object from string: ${e.message}")
                null
            }
            parsedToken ?: throw IllegalArgumentException("Invalid JWT value. Failed to decode the payload JSON.")
        } catch (e: Throwable) {
            logError("signInTokenExchangeParseResponseError", "Failed to exchange authorization token. Error: Caught exception while parsing the token response with message: ${e.message}")
            // Every parsing failure is reported as an error value instead of being thrown to the
            // caller.
            return createSignInError()
        }

        // Validate the ID token
        try {
            // An exception during validation is converted into the generic sign-in error as well,
            // so this method never throws.
            return validateIdToken(idToken, sessionData, tokenResponse)
        } catch (e: Throwable) {
            logError(
                "signInTokenExchangeValidationExceptionError",
                "Failed to exchange authorization token. Error: Caught exception while validating the ID token with message: ${e.message}."
            )
            return createSignInError()
        }
    }

    /**
     * Validates the given [SignInIdToken] against the provided [AuthorizationSessionData].
     *
     * This method checks the token's expiry, nonce, audience and issuer against the session data and IDP configuration.
     * It logs any validation errors and returns the result of the validation.
     *
     * @param token The [SignInIdToken] to validate.
     * @param sessionData The [AuthorizationSessionData] containing session information for comparison.
     * @param tokenResponse The [AuthorizationToken] received from the token endpoint, used for reporting analytics.
     * @return An [AuthorizationError] if validation fails, or `null` if the token is valid.
     */
    private fun validateIdToken(
        token: SignInIdToken,
        sessionData: AuthorizationSessionData?,
        tokenResponse: AuthorizationToken
    ): AuthorizationError? {
        // Validate the token expiry. If token has expired, proceed and log the info without raising an error.
        val currentTimeSeconds = TimeUtil.currentTimeSecondsUTC
        val tokenExpiry = token.expiresIn
        // expiresIn is compared with the current epoch seconds, so it is read as an absolute
        // expiry time, not a duration. For example, an expiry of 1000 when the time is 1000 counts
        // as expired. Expiry is only logged and never fails validation.
        if (tokenExpiry == null || tokenExpiry <= currentTimeSeconds) {
            logError(
                "signInTokenExchangeExpiryDateValidationError",
                "Token seems to be expired. Current time: $currentTimeSeconds, token expiry: $tokenExpiry, token auth time: ${token.authTime}"
            )
        }

        // If session data is available, validate the nonce and audience claims.
        sessionData?.let {
            // Validate the nonce value
            val sessionNonce = sessionData.nonce
            val tokenNonce = token.nonce
            // Plain equality on nullable values, so a nonce missing from both the session and the
            // token compares as equal.
            if (sessionNonce != tokenNonce) {
                logError("signInTokenExchangeNonceValidationError", "Failed to exchange authorization token. Error: Nonce value is different than expected. Request nonce: $sessionNonce, response nonce: $tokenNonce.")
                return createSignInError()
            }

            // Validate the audience claim
            val audienceError = validateAudience(token, sessionData.clientId)
            // Audience is checked against the session client ID, which may be null. Validation
            // then fails unless the audience itself compares equal to null.
            if (audienceError != null) {
                return audienceError
            }
        }

        // Check that the issuer in the token matches the issuer in the configuration.
        val configuredIssuer = cachedState?.value?.issuer
        val tokenIssuer = token.issuer
        // The token issuer must equal the cached configured issuer exactly, with no trailing '/'
        // removal, unlike the trusted-issuer check before the exchange. A null on either side
        // fails validation.
        if (configuredIssuer != null && tokenIssuer != null && tokenIssuer == configuredIssuer) {
            // Report analytics for validated token exchange
            dependencyContainer?.provideAnalyticsManager()
                ?.logAnalyticEvent(
                    createEvent(Analytics.Event.AUTHORIZATION_TOKEN_EXCHANGE_VALIDATED)
                        .add(
                            SignInTokenExchangeResponsePayload(
                                tokenResponse.tokenType,
                                tokenResponse.scope,
                                tokenResponse.expiresIn
                            )
                        )
                        .add(
                            SignInIdTokenPayload.from(token)
                        )
                )
            // Null means the token passed every check. Success is reported only on this path.
            return null
        } else {
            logError(
                "signInTokenExchangeIssuerValidationError",
                "Failed to exchange authorization token. Error: Issuer value is different than expected. Token issuer: $tokenIssuer, expected issuer: $configuredIssuer."
            )
            return createSignInError()
        }
    }

    /**
     * Validates the audience (`aud`) claim in the [SignInIdToken] token against the provided [clientId].
     *
     * @param token The [SignInIdToken] token to validate.
     * @param clientId The expected client ID to validate the audience against.
     * @return An [AuthorizationError] if validation fails, or `null` if validation succeeds.
     */
    private fun validateAudience(token: SignInIdToken, clientId: String?): AuthorizationError? {
        // Validate the audience claim. It should be a list of strings or a single string and should contain the client ID.
        val audience = token.getAudienceStrings()
        when {
            audience != null -> {
                // A single-element audience is reduced to its first entry, and any other size is
                // kept as a list. An empty audience becomes an empty list, which fails the
                // contains check below.
                val audiences = when {
                    audience.size != 1 -> audience.toList()
                    else -> listOf(audience.firstOrNull())
                }

                // Both branches give the same result for a single entry. The split mainly picks
                // the wording of the log message. For example, with a client ID of "b", ["a", "b"]
                // passes and ["a"] fails.
                val validationResultMatch = when (audiences.size) {
                    1 -> audiences.firstOrNull() == clientId
                    else -> audiences.contains(clientId)
                }

                if (!validationResultMatch) {
                    logError(
                        "signInTokenExchangeAudienceValidationError",
                        "Failed to exchange authorization token. Error: Audience value " + (if (audiences.size == 1) "is not equal to" else "does not contain") +
                                " the client ID. Client ID: $clientId, audience: ${token.getAudienceText()}."
                    )
                    return createSignInError()
                }
            }
            else -> {
                // Couldn't parse the audience value
                logError("signInTokenExchangeAudienceResponseError", "Failed to exchange authorization token. Error: Couldn't parse the audience value. Audience: ${token.getAudienceText()}.")
                // A null audience means the claim could not be parsed, and it always fails, even
                // though the nonce may already have matched.
                return createSignInError()
            }
        }
        return null
    }

    /**
     * Resolves the Identity Provider (IDP) endpoint for the given environment, region, and resource endpoint from the config file.
     *
     * @param environment The Klarna environment to resolve the endpoint for.
     * @param region The Klarna region associated with the environment.
     * @param resourceEndpoint The resource endpoint configuration.
     *
     * @return The resolved IDP endpoint as a [String], or null in the demo environment or if it can't be resolved.
     */
    fun resolveIdpEndpoint(
        environment: KlarnaEnvironment,
        region: KlarnaRegion,
        resourceEndpoint: KlarnaResourceEndpoint
    ): String? {
        // For demo environment, we may not have a valid endpoint.
        // In this case, we can return null to indicate that the endpoint is not available.
        if (environment == KlarnaEnvironment.DEMO) {
            // DEMO returns null without logging an error, and the caller then falls back to the
            // built-in URL.
            return null
        } else {
            // For other environments, we expect the endpoint to be available in the config file.
            val configIdpUrl = dependencyContainer?.provideAssetsController()?.let {
                // The lookup is keyed by the resource endpoint's alternative flag and the config
                // identifiers of the environment and region.
                val apiUrl = it.getApiUrl(
                    ConfigConstants.UrlNames.APIs.KlarnaSignInIdentityProvider,
                    resourceEndpoint.alternative,
                    environment.configIdentifier,
                    region.configIdentifier
                )
                apiUrl?.endpoint?.toUrlString()
            }
            // A missing entry is logged and reported but not fatal, because fetchConfiguration
            // falls back to the built-in URL.
            if (configIdpUrl == null) {
                logError(
                    "signInReadIDPEndpointError",
                    "Failed to read IDP endpoint from config file using resourceEndpoint: $resourceEndpoint, environment: $environment, region: $region"
                )
            }

            // Return the resolved endpoint or null if not found
            return configIdpUrl
        }
    }

    /**
     * Logs the given error and reports it as an analytics event.
     *
     * @param errorKey The error identifier.
     * @param errorMessage The error message.
     */
    private fun logError(errorKey: String, errorMessage: String) {
        // Every failure is written to the log and also sent as an analytics error event under the
        // same key.
        loge("$errorKey: $errorMessage")
        // Report analytics for error
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(createErrorEvent(errorKey, errorMessage))
    }

    /**
     * Creates an [AuthorizationError] with the given error message.
     *
     * @param message The error message to be included in the [AuthorizationError]. Defaults to "Sign-in failed." if not provided.
     * @return An [AuthorizationError] instance with the specified error key, message, and session ID.
     */
    fun createSignInError(
        message: String? = null,
    ): AuthorizationError = AuthorizationError(
        "KlarnaSignInErrorSignInFailed",
        message ?: "Sign-in failed.",
        true,
        dependencyContainer?.provideIntegrationController()?.sessionId,
    )

    /**
     * This class represents the state of the sign-in configuration.
     */
    data class SignInConfigurationState(
        val value: SignInConfiguration,
        val environment: KlarnaEnvironment,
        val region: KlarnaRegion,
        val resourceEndpoint: KlarnaResourceEndpoint
    ) {
        /**
         * Checks if the provided environment settings match the current settings.
         *
         * @param environment The [KlarnaEnvironment] to compare.
         * @param region The [KlarnaRegion] to compare.
         * @param resourceEndpoint The [KlarnaResourceEndpoint] to compare.
         * @return `true` if the settings match, `false` otherwise.
         */
        fun matchesSettings(
            environment: KlarnaEnvironment,
            region: KlarnaRegion,
            resourceEndpoint: KlarnaResourceEndpoint
        ): Boolean {
            // All three settings must match. Changing any one of them forces a fresh fetch on the
            // next call.
            return this.environment == environment &&
                this.region == region &&
                this.resourceEndpoint == resourceEndpoint
        }
    }
}
