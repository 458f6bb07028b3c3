package com.selviren.mobile.sdk.core.authorization

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.expressbutton.ErrorMessageFormatter
import com.selviren.mobile.sdk.core.DebugManager
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.authorization.analytics.payload.AuthorizationSessionPayload
import com.selviren.mobile.sdk.core.authorization.analytics.payload.SignInRedirectPayload
import com.selviren.mobile.sdk.core.authorization.io.SignInConfigurationService
import com.selviren.mobile.sdk.core.authorization.io.model.SignInConfiguration
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.natives.browser.ActivityResultListener
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.dropTrailing
import com.selviren.mobile.sdk.core.util.platform.encodeToStringUrlSafe
import com.selviren.mobile.sdk.core.util.platform.getQueryParameterSafe
import java.security.MessageDigest
import java.security.SecureRandom
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Controller class for managing the authorization flow.
 *
 * @param dependencyContainer The dependency container.
 * @param context Context
 * @param resultListener The listener for authorization results.
 * @param coroutineScope Coroutine scope for managing coroutine lifecycle
 */
internal class AuthorizationController(
    dependencyContainer: DependencyContainer?,
    context: Context,
    private val resultListener: AuthorizationResultListener,
    private val coroutineScope: CoroutineScope,
) : ActivityResultListener {

    var job: Job? = null

    /**
     * Delegate for the [DependencyContainer].
     */
    private val dependencyContainerDelegate = WeakReferenceDelegate(dependencyContainer)

    /**
     * Delegate for the [Context].
     */
    private val contextDelegate: WeakReferenceDelegate<Context> =
        WeakReferenceDelegate(context)

    /**
     * The sign-in configuration loader associated with the authorization controller.
     */
    private val signInLoader: SignInConfigurationService = SignInConfigurationService(dependencyContainer)

    /**
     * MutableLiveData that represents the current authorization state, starting as idle.
     */
    private val stateLiveData: MutableLiveData<AuthorizationState> =
        MutableLiveData<AuthorizationState>().apply { value = AuthorizationState.Idle }

    /**
     * LiveData that represents the current authorization state.
     */
    val currentState: LiveData<AuthorizationState> = stateLiveData

    /**
     * The current state of the authorization flow wrapped in the [AuthorizationState].
     */
    @Volatile
    var stateValue: AuthorizationState? = AuthorizationState.Idle
        private set

    /**
     * Optional prompt parameter for the authorization flow.
     */
    var promptParameter: String? = null

    /**
     * Generates a code verifier for PKCE (Proof Key for Code Exchange) purposes.
     * This method creates a 32-byte secure random seed and encodes it into a URL-safe string.
     *
     * @return The generated code verifier.
     */
    private fun generateCodeVerifier(): String {
        // A 32-byte (256-bit) random seed, encoded with the URL-safe alphabet so it can be sent as
        // a query value.
        val bytes = SecureRandom().generateSeed(32)
        return encodeToStringUrlSafe(bytes)
    }

    /**
     * This method creates a SHA-256 digest of the provided code verifier and encodes it
     * into a URL-safe string.
     *
     * @param codeVerifier The code verifier for which the code challenge is generated.
     * @return The computed code challenge.
     */
    private fun computeCodeChallenge(codeVerifier: String): String {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        messageDigest.reset()
        // The verifier is URL-safe encoded text, so it is all ASCII. The challenge is the SHA-256
        // of exactly these bytes, a 32-byte digest that is then URL-safe encoded.
        val bytes = codeVerifier.toByteArray(Charsets.US_ASCII)
        val digest = messageDigest.digest(bytes)
        return encodeToStringUrlSafe(digest)
    }

    /**
     * Builds the authorization URL for starting the authorization flow.
     *
     * @param signInConfig Sign-in configuration
     * @param signInSession Authorization session data
     * @param tokenizationId Optional tokenization ID
     * @return The constructed authorization URL as a string.
     */
    private fun buildAuthorizationUrl(
        signInConfig: SignInConfiguration, signInSession: AuthorizationSessionData,
        tokenizationId: String?
    ): String? {
        val authorizationEndpoint = signInConfig.authorizationEndpoint
        if (authorizationEndpoint == null) {
            reportError(
                "authorizationReadAuthorizationEndpointError",
                "Failed to initiate the authorization flow. " +
                    "Error: Failed to read authorization URL from the configuration.",
                createSignInError(),
                true,
                AuthorizationSessionPayload.from(signInSession, stateValue),
            )
            return null
        }

        // Null when building fails. buildAuthorizationUri has then already reported the error and
        // reset the state, so a null URL needs no further handling.
        var uri = buildAuthorizationUri(authorizationEndpoint, signInSession, tokenizationId)

        // Confidential clients get no PKCE; their code is handed to the caller as is. Public
        // clients exchange the code themselves, so they need a verifier and a challenge.
        return when (signInSession.authorizationClientType) {
            AuthorizationClientType.CONFIDENTIAL -> {
                uri?.toString()
            }

            AuthorizationClientType.PUBLIC -> {
                val codeVerifier = generateCodeVerifier()
                stateValue?.let {
                    // The verifier is written into the session object held by the current state.
                    // exchangeToken later sends that same session data with the code, so the
                    // verifier must be stored here before the browser opens.
                    it.sessionData?.codeVerifier = codeVerifier
                    setState(it)
                }
                val authorizationChallenge = computeCodeChallenge(codeVerifier)
                uri = appendCodeChallenge(uri, authorizationChallenge)
                uri?.toString()
            }
        }
    }

    /**
     * Starts the authorization flow with the given authorization session data.
     *
     * @param signInSession The authorization session data required for the authorization flow.
     * @param tokenizationId Optional tokenization ID
     */
    @Synchronized
    fun authorize(signInSession: AuthorizationSessionData, tokenizationId: String?) {
        // Only one flow may run at a time. The rejection passes false for resetState so the flow
        // already running keeps its state.
        if (stateValue != AuthorizationState.Idle) {
            reportError(
                "authorizationAlreadyInProgressError",
                "Failed to initiate the authorization flow. " +
                    "Error: Current state should be idle but it was ${stateValue?.name}.",
                createAlreadyInProgressError(),
                false,
                AuthorizationSessionPayload.from(signInSession, stateValue),
            )
            return
        }

        // The state is marked as in progress before the configuration fetch starts.
        setState(AuthorizationState.Auth(signInSession))
        // Cancels any configuration prefetch started by fetchConfiguration, since this flow
        // fetches the configuration itself.
        job?.cancel()
        coroutineScope.launch(Dispatchers.io()) {
            val signInConfig = signInLoader.fetchConfiguration()

            // Without a configuration the state is reset and a failure is delivered, with no error
            // analytics event.
            if (signInConfig == null) {
                resetState()
                notifyResult(AuthorizationResult.AuthorizationFailed(createSignInError()))
                return@launch
            }

            // Opening the custom tab and the remaining steps run on the main thread.
            withContext(Dispatchers.main()) {
                dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                    createEvent(
                        Analytics.Event.AUTHORIZATION_STARTING_AUTH
                    ).add(AuthorizationSessionPayload.from(signInSession, stateValue))
                )

                // The context is held weakly and may already have been collected.
                val context = context
                if (context == null) {
                    reportError(
                        "authorizationMissingContextError",
                        "Failed to initiate the authorization flow. Error: Context is missing.",
                        createSignInError(),
                        true,
                        AuthorizationSessionPayload.from(signInSession, stateValue),
                    )
                    return@withContext
                }

                // Null means the error was already reported inside buildAuthorizationUrl.
                val authorizationUrl = buildAuthorizationUrl(
                    signInConfig,
                    signInSession, tokenizationId
                ) ?: return@withContext

                try {
                    // A missing container or controller also counts as failure, because the
                    // comparison with true turns null into false. The outcome arrives later
                    // through onActivityResult or onActivityStartFailure.
                    val success = dependencyContainer?.provideCustomTabsController()
                        ?.openCustomTabs(
                            context,
                            authorizationUrl,
                            openForResult = true,
                            activityResultListener = this@AuthorizationController
                        ) == true
                    if (success) {
                        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                            createEvent(
                                Analytics.Event.AUTHORIZATION_STARTED_AUTH
                            ).add(AuthorizationSessionPayload.from(signInSession, stateValue))
                        )
                    } else {
                        resetState()
                        notifyResult(AuthorizationResult.AuthorizationFailed(createSignInError()))
                    }
                } catch (throwable: Throwable) {
                    // Any exception while opening the tab resets the state and delivers a failure.
                    reportError(
                        "authorizationExceptionError",
                        "Failed to initiate the authorization flow. " +
                            "Error: Caught exception with message: ${throwable.message}.",
                        createSignInError(),
                        true,
                        AuthorizationSessionPayload.from(signInSession, stateValue),
                    )
                }
            }
        }
    }

    /**
     * Appends the code challenge parameters to the provided URI.
     *
     * @param uri The original URI to which the parameters will be appended.
     * @param authorizationChallenge The code challenge to be appended.
     * @return The updated URI with the code challenge parameters.
     */
    private fun appendCodeChallenge(uri: Uri?, authorizationChallenge: String): Uri? {
        // A null URI means building it already failed and was reported, so null is passed on.
        val uriBuilder = uri?.buildUpon()
        if (uriBuilder != null) {
            // "S256" must match the SHA-256 transform in computeCodeChallenge.
            uriBuilder.appendQueryParameter("code_challenge_method", "S256")
            uriBuilder.appendQueryParameter("code_challenge", authorizationChallenge)
            return uriBuilder.build()
        }

        return null
    }

    /**
     * Builds the authorization URI with the specified authorization data.
     *
     * @param url The base URL of the authorization endpoint.
     * @param signInSession The authorization session data.
     * @param tokenizationId Optional tokenization ID
     * @return The constructed authorization URI.
     */
    private fun buildAuthorizationUri(
        url: String,
        signInSession: AuthorizationSessionData,
        tokenizationId: String?
    ): Uri? {
        return try {
            // buildUpon keeps any query already on the configured endpoint; the parameters below
            // are appended after it.
            val urlBuilder = Uri.parse(url).buildUpon()
            urlBuilder.appendQueryParameter("client_id", signInSession.clientId)
            urlBuilder.appendQueryParameter("redirect_uri", signInSession.redirectUrl)
            urlBuilder.appendQueryParameter("nonce", signInSession.nonce)
            urlBuilder.appendQueryParameter("state", signInSession.state)
            urlBuilder.appendQueryParameter("response_type", "code")
            urlBuilder.appendQueryParameter("scope", signInSession.scope)
            urlBuilder.appendQueryParameter("market", signInSession.market)
            // ui_locales is sent only when the session has a locale.
            signInSession.locale?.let {
                urlBuilder.appendQueryParameter("ui_locales", it)
            }
            urlBuilder.appendQueryParameter("funnel_id", signInSession.funnelId)
            // The prompt override is applied only in debug mode.
            if (DebugManager.isDebugMode()) {
                promptParameter?.let { urlBuilder.appendQueryParameter("prompt", it) }
            }
            // tokenization_id is sent only when the caller supplies one.
            tokenizationId?.let {
                urlBuilder.appendQueryParameter("tokenization_id", it)
            }
            urlBuilder.build()
        } catch (throwable: Throwable) {
            reportError(
                "authorizationBuildAuthorizationEndpointError",
                ErrorMessageFormatter.format(
                    throwable,
                    StringBuilder().append("Failed to initiate the authorization flow. ")
                        .append("Error: Failed to build the authorization URL. ")
                        .append("URL: ").append(url)
                        .append(". Error: "),
                ),
                createSignInError(),
                true,
                AuthorizationSessionPayload.from(signInSession, stateValue),
            )
            return null
        }
    }

    /**
     * Starts an exchange of the authorization code for an authorization token.
     *
     * @param code The authorization code.
     */
    internal fun exchangeToken(code: String) {
        // The session is read before the state check so the analytics payload is filled even when
        // the call is rejected.
        val signInSession = stateValue?.sessionData
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(
                Analytics.Event.AUTHORIZATION_STARTING_TOKEN_EXCHANGE
            ).add(AuthorizationSessionPayload.from(signInSession, stateValue))
        )

        // The exchange may only start from Auth, which is the state the redirect path leaves in
        // place.
        if (stateValue !is AuthorizationState.Auth) {
            reportError(
                "authorizationAlreadyInProgressError",
                "Failed to initiate the exchange authorization token flow. " +
                    "Error: Current state should be auth but it was ${stateValue?.name}.",
                createAlreadyInProgressError(),
                false,
                AuthorizationSessionPayload.from(signInSession, stateValue),
            )
            return
        }
        // TokenExchange carries over the session data, including the code verifier stored in
        // buildAuthorizationUrl.
        setState(AuthorizationState.TokenExchange(stateValue?.sessionData))
        coroutineScope.launch(Dispatchers.io()) {
            // Auth and TokenExchange hold the same sessionData object, so this read gets the same
            // session whether or not the posted TokenExchange state has landed yet.
            val data = stateValue?.sessionData
            signInLoader.exchangeAuthorizationToken(
                code,
                data,
                { token ->
                    val error = signInLoader.validateTokenResponse(token, stateValue?.sessionData)
                    resetState()
                    if (error != null) {
                        notifyResult(AuthorizationResult.AuthorizationFailed(error))
                    } else {
                        notifyResult(AuthorizationResult.AuthorizationSucceeded(AuthorizationSuccessResponse.Token(token)))
                    }
                },
                { error: AuthorizationError ->
                    resetState()
                    notifyResult(AuthorizationResult.AuthorizationFailed(error))
                }
            )
        }
    }

    /**
     * Fetches the authorization configuration from the loader's configuration service.
     */
    fun fetchConfiguration() {
        // Only one prefetch runs at a time; a repeat call cancels the previous one.
        job?.cancel()
        job = coroutineScope.launch(Dispatchers.io()) {
            signInLoader.fetchConfiguration()
        }
    }

    /**
     * Handles the activity result received from the authentication flow.
     * This method processes the result based on the resultCode and data intent.
     * @param resultCode Result code indicating the outcome of the authentication flow.
     *                   It can be one of the following:
     *                   - [Activity.RESULT_OK]: Indicates successful authentication.
     *                   - [Activity.RESULT_CANCELED]: Indicates user cancellation of the authentication flow.
     *                   - `2`: Indicates an error during the authentication flow.
     * @param data Intent containing the result data from the authentication flow.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // Any other result code is ignored and the state is left unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> handleRedirect(data?.data)
            Activity.RESULT_CANCELED -> {
                logd("signInCancelled: Sign-in cancelled.")
                // This extra key is shared with the redirect launcher that produces the result.
                val message = data?.getStringExtra("msdk_redirect_launcher_message")
                resetState()
                notifyResult(AuthorizationResult.UserCanceled(message))
            }

            // Result code 2 is the error outcome described above; it resets the state and delivers
            // a failure.
            2 -> {
                val message = data?.getStringExtra("msdk_redirect_launcher_message") ?: "Unknown error"
                reportError("authorizationActivityResultFailedError", message, createSignInError(), true)
            }
        }
    }

    /**
     * Handles the redirect URI after the user completes the authorization flow.
     *
     * @param responseUri The redirect URI received from the authorization server.
     */
    internal fun handleRedirect(responseUri: Uri?) {
        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(
                Analytics.Event.AUTHORIZATION_REDIRECTED
            )
        )

        // validateRedirectUri reports its own error before returning false.
        if (!validateRedirectUri(responseUri)) {
            return
        }

        val signInSession = stateValue?.sessionData

        // An error parameter from the server takes precedence over any code in the same response.
        val errorParam = responseUri?.getQueryParameterSafe("error")
        if (errorParam != null) {
            val errorDescription = responseUri?.getQueryParameterSafe("error_description")
            reportError(
                "authorizationRedirectError",
                "Authorization failed. " +
                    "Error: Error parameter found in the response URI with message: " +
                    "$errorParam. $errorDescription.",
                createSignInError(
                    mapOf(
                        "error" to errorParam,
                        "errorDescription" to errorDescription
                    )
                ),
                true,
                AuthorizationSessionPayload.from(signInSession, stateValue),
                SignInRedirectPayload.from(errorParam, errorDescription),
            )
            return
        }

        // This event is sent for every redirect without an error parameter, even if the code or
        // state checks below fail afterwards.
        dependencyContainer?.provideIntegrationController()?.let {
            val products = dependencyContainer?.provideIntegrationController()?.products ?: emptySet()
            val event = KlarnaProductEvent(
                "KlarnaSignInUserAuth",
                products,
                emptyMap(),
                dependencyContainer?.provideIntegrationController()?.sessionId
            )
            it.sendEventToEventHandler(event, dependencyContainer?.provideAnalyticsLoggerDelegate())
        }

        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createEvent(
                Analytics.Event.AUTHORIZATION_REDIRECT_SUCCESSFUL
            ).add(AuthorizationSessionPayload.from(signInSession, stateValue))
        )

        val code = responseUri?.getQueryParameterSafe("code")
        // A missing code and a blank code are reported under separate error names.
        if (code == null) {
            reportError(
                "authorizationRedirectMissingCodeError",
                "Authorization failed. Error: Missing code value in response.",
                createSignInError(),
                true,
                AuthorizationSessionPayload.from(signInSession, stateValue),
            )
            return
        }

        if (code.isBlank()) {
            reportError(
                "authorizationRedirectInvalidCodeError",
                "Authorization failed. Error: Invalid code value in response.",
                createSignInError(),
                true,
                AuthorizationSessionPayload.from(signInSession, stateValue),
            )
            return
        }

        val requestState = signInSession?.state
        val responseState = responseUri?.getQueryParameterSafe("state")
        // The state must be present and equal to the one sent in the request. When the session has
        // no state, every response fails this check.
        if (responseState == null || responseState != requestState) {
            reportError(
                "authorizationRedirectStateValidationError",
                "Authorization failed. Error: State value is not equal in request and response. " +
                    "Request state: $requestState, response state: $responseState.",
                createSignInError(),
                true,
                AuthorizationSessionPayload.from(signInSession, stateValue),
                SignInRedirectPayload.from(responseState),
            )
            return
        }


        when (signInSession?.authorizationClientType) {
            AuthorizationClientType.PUBLIC -> {
                // exchange code to tokens
                exchangeToken(code)
            }

            AuthorizationClientType.CONFIDENTIAL -> {
                // The state is reset before the result is delivered so the listener can start a
                // new flow right away.
                resetState()
                val result = AuthorizationSuccessResponse.Code(code)
                notifyResult(AuthorizationResult.AuthorizationSucceeded(result))
            }

            null -> Unit
        }
    }

    /**
     * Resets the authorization flow state to the initial state.
     */
    fun resetState() {
        setState(AuthorizationState.Idle)
    }

    /**
     * Validates the redirect URI against the session's redirect URL.
     *
     * @param responseUri The redirect URI received from the authorization server.
     * @return `true` if the URI matches the session's redirect URL; `false` otherwise.
     */
    private fun validateRedirectUri(responseUri: Uri?): Boolean {
        if (responseUri == null) {
            reportError(
                "authorizationRedirectError",
                "Authorization failed. Error: Authorization response URI was null.",
                createSignInError(),
                true,
                AuthorizationSessionPayload.from(stateValue?.sessionData, stateValue),
            )
            return false
        }

        val signInSession = stateValue?.sessionData
        // Uri.parse throws on a null redirect URL, so this yields null. The scheme check then
        // passes only if the response has no scheme either.
        val redirectUri = runCatching {
            Uri.parse(signInSession?.redirectUrl)
        }.getOrNull()

        val isMatching = responseUri.scheme == redirectUri?.scheme &&
            (redirectUri?.host.isNullOrEmpty() || responseUri.host == redirectUri?.host) &&
            (redirectUri?.path.isNullOrEmpty() || responseUri.path?.dropTrailing('/') == redirectUri?.path?.dropTrailing('/'))

        if (!isMatching) {
            // Only the scheme, host and path are rebuilt, so query values such as code and state
            // stay out of the analytics payload.
            val receivedRedirectUri = Uri.Builder()
                .scheme(responseUri.scheme)
                .authority(responseUri.host)
                .path(responseUri.path)
                .build()

            reportError(
                "authorizationRedirectUriValidationError",
                "Authorization failed. " +
                    "Received redirect URI does not match the session redirect URI value.",
                createSignInError(),
                true,
                AuthorizationSessionPayload.from(signInSession, stateValue),
                SignInRedirectPayload.fromRedirectUri(receivedRedirectUri.toString()),
            )
            return false
        }

        return true
    }

    override fun onActivityStartFailure(errorMessage: String?) {
        // Failing to start the activity resets the state and delivers a failure.
        reportError("authorizationActivityStartFailedError", errorMessage ?: "Unknown error", createSignInError(), true)
    }

    override fun onStartedActivityForResult() {
        // Not needed in SDK
    }

    /**
     * Creates a sign-in failed [AuthorizationError] with the given parameters.
     */
    private fun createSignInError(params: Map<String, Any?> = emptyMap()): AuthorizationError {
        return AuthorizationError(
            "KlarnaSignInErrorSignInFailed",
            "Sign-in failed.",
            true,
            dependencyContainer?.provideIntegrationController()?.sessionId,
            params.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
        )
    }

    /**
     * Creates an [AuthorizationError] for an authorization flow that is already in progress.
     */
    private fun createAlreadyInProgressError(): AuthorizationError {
        return AuthorizationError(
            "KlarnaSignInErrorAlreadyInProgress",
            "Authorization flow is already in progress.",
            false,
            dependencyContainer?.provideIntegrationController()?.sessionId
        )
    }

    /**
     * Logs the error, sends an analytics event with the non-null payloads, optionally resets the
     * state, and always delivers a failure result.
     */
    private fun reportError(
        errorName: String,
        errorMessage: String,
        signInError: AuthorizationError,
        resetState: Boolean,
        vararg payload: AnalyticsPayload?,
    ) {
        loge("$errorName: $errorMessage")

        dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
            createErrorEvent(errorName, errorMessage).addAll(payload.filterNotNull())
        )

        // Callers pass false only when another flow holds the state, so that flow's state is not
        // cleared.
        if (resetState) {
            resetState()
        }

        notifyResult(AuthorizationResult.AuthorizationFailed(signInError))
    }

    internal fun setState(state: AuthorizationState) {
        // postValue can be called from any thread, which matters because the io coroutines call
        // resetState. The value reaches observers later on the main thread, and if several posts
        // land before dispatch, observers only see the last one; stateValue has it at once.
        stateValue = state
        stateLiveData.postValue(state)
    }

    private fun notifyResult(result: AuthorizationResult) {
        // Results are always delivered on the main thread, even when they are produced on io.
        coroutineScope.launch(Dispatchers.main()) {
            resultListener.onResult(result)
        }
    }

    interface AuthorizationResultListener {
        fun onResult(result: AuthorizationResult)
    }

    /**
     * Held through a weak reference, so it may be null at any point. Every use is null-safe.
     */
    private val dependencyContainer by dependencyContainerDelegate

    private val context by contextDelegate
}
