/*
 * Drives a sign-in flow. It checks the session parameters, obtains a tokenization id from a host
 * callback when the requested scopes call for one, passes the session to AuthorizationController,
 * and turns that controller's results into analytics events and into events or errors for the
 * merchant's event handler. The class is its own coroutine scope on the IO dispatcher and its own
 * result listener, so authorize does its work in a background coroutine and outcomes come back
 * through onResult. validateSignInParams is separate from authorize, and authorize does not call
 * it. The container, component and callback are held through WeakReferenceDelegate, so every
 * lookup through them is null-tolerant.
 */
package com.selviren.mobile.sdk.core.signin

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import com.selviren.mobile.sdk.activity.KlarnaRedirectReceiverActivity
import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.api.signin.KlarnaSignInError
import com.selviren.mobile.sdk.api.signin.KlarnaSignInTokenizationCallback
import com.selviren.mobile.sdk.api.signin.model.KlarnaSignInToken
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.DebugManager
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.ReturnUrlPayload
import com.selviren.mobile.sdk.core.authorization.AuthorizationController
import com.selviren.mobile.sdk.core.authorization.AuthorizationError
import com.selviren.mobile.sdk.core.authorization.AuthorizationResult
import com.selviren.mobile.sdk.core.authorization.AuthorizationSessionData
import com.selviren.mobile.sdk.core.authorization.AuthorizationState
import com.selviren.mobile.sdk.core.authorization.AuthorizationSuccessResponse
import com.selviren.mobile.sdk.core.authorization.AuthorizationToken
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.assets.controller.CoreAssetsController
import com.selviren.mobile.sdk.core.io.configuration.model.config.getTokenizationTimeoutOverride
import com.selviren.mobile.sdk.core.io.configuration.model.readLocalizationValue
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.view.ViewManager
import com.selviren.mobile.sdk.core.signin.analytics.payload.SignInPayload
import com.selviren.mobile.sdk.core.signin.analytics.payload.SignInTokenizationPayload
import com.selviren.mobile.sdk.core.signin.di.SignInDependencyContainer
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The constructor parameters for the container, component and callback are only stored behind weak
 * delegates. The exception is the authorization controller, which receives the container parameter
 * directly. tokenizationTimeoutMillis is the default deadline for the tokenization callback, and a
 * configuration override read in authorize can replace it.
 */
internal class SignInController internal constructor(
    dependencyContainer: SignInDependencyContainer,
    klarnaComponent: KlarnaComponent?,
    context: Context,
    tokenizationCallback: KlarnaSignInTokenizationCallback? = null,
    tokenizationTimeoutMillis: Long = 3000L
) : AuthorizationController.AuthorizationResultListener, CoroutineScope {

    /**
     * Maps the authorization errors produced to [KlarnaSignInError] errors
     * */
    private fun toSignInError(error: AuthorizationError): KlarnaSignInError =
        KlarnaSignInError(
            error.name,
            error.message,
            error.isFatal,
            dependencyContainer?.provideIntegrationController()?.sessionId,
            error.params
        )

    /**
     * WeakReference to a KlarnaComponent instance, passed to the tokenization callback
     */
    private val klarnaComponent: KlarnaComponent? by WeakReferenceDelegate(klarnaComponent)

    /**
     * WeakReference to the dependency container.
     */
    private val dependencyContainer: SignInDependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    /**
     * The [CommonSDKController] handles all common logic between rendering components and SDK authentication
     */
    private val commonSdkController: CommonSDKController = CommonSDKController(
        this.dependencyContainer
    )

    /**
     * This initializer refers to the constructor parameter, not the weak property, so the
     * authorization controller is built with a non-null container. Passing this as both listener
     * and scope means results arrive in onResult and the controller's coroutines run on this
     * class's IO context.
     */
    private val authorizationController = AuthorizationController(
        dependencyContainer = dependencyContainer,
        context = context,
        resultListener = this,
        coroutineScope = this
    )

    /**
     * The authorization controller's state stream is exposed as is, so observers see its resets,
     * including the one done in sendEventToMerchant.
     */
    internal val authorizationState: LiveData<AuthorizationState> = authorizationController.currentState

    /**
     * WeakReference to the [KlarnaSignInTokenizationCallback]
     */
    private val tokenizationCallback: KlarnaSignInTokenizationCallback? by WeakReferenceDelegate(tokenizationCallback)

    /**
     * List of required scopes for passing in tokenizationId to authorize
     */
    private val requiredScopes: Array<String> = arrayOf("payment:customer_not_present", "payment:customer_present")

    /**
     * Optional tokenizationTrigger timeout value to create a deadline.
     */
    private var tokenizationTimeout: Long = tokenizationTimeoutMillis

    /**
     * Holds tokenizationId
     */
    var tokenizationId: String? = null

    /**
     * A timer instance to keep track of the fetchTokenizationId deadline.
     */
    private var tokenizationTimer: Timer? = null

    /**
     * Authentication flow coroutine context.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.io() + Job()

    /**
     * Refreshing assets is attempted only when the view manager has a context. A missing context,
     * a missing assets controller or any exception from the refresh is logged and swallowed, so
     * construction never fails here.
     */
    init {
        try {
            val context: Context? = this.dependencyContainer?.provideViewManager()?.context
            val assetsController: CoreAssetsController? =
                if (context != null) this.dependencyContainer?.provideAssetsController() else null
            if (assetsController != null) {
                assetsController.refreshAssets()
            } else {
                // This throw only steers the missing-context case into the catch below, so it is
                // logged like any other failure.
                throw NullPointerException("Failed to retrieve context")
            }
        } catch (ex: Throwable) {
            loge("Failed to initialize assets, error: ${ex.message}")
        }

        // The initialization analytics event is logged whether or not the asset refresh succeeded.
        val signInEvent = createEvent(Analytics.Event.SIGN_IN_CONTROLLER_INITIALIZED)
        logEvent(signInEvent)
    }

    /**
     * Fetches the tokenizationId if the requested scopes need it and starts the authorization flow.
     * */
    fun authorize(signInSession: AuthorizationSessionData) {
        // Runs on the IO dispatcher from coroutineContext, so authorize returns at once. The
        // tokenization wait below may suspend for up to the timeout before authorization starts.
        launch {
            val timeoutOverride = getTokenizationTimeoutOverride()
            // An override is written back to the field, so it also applies to later authorize
            // calls. For example, an override of 5000 makes the deadline 5000 ms instead of the
            // default 3000 ms.
            if (timeoutOverride != null) {
                tokenizationTimeout = timeoutOverride.toLong()
            }

            // Yields null when the scopes need no tokenization, when no callback is set, or when
            // the timer fires first. Authorization then proceeds without an id instead of
            // aborting.
            val fetchedTokenizationId: String? = awaitTokenizationId(signInSession, tokenizationTimeout, tokenizationCallback)
            authorizationController.authorize(
                signInSession,
                fetchedTokenizationId
            )
        }
    }

    /**
     * A pass-through to the authorization controller's prompt parameter. This class stores no copy
     * of its own.
     */
    var prompt: String?
        get() = authorizationController.promptParameter
        set(value) {
            authorizationController.promptParameter = value
        }

    /**
     * Callback from AuthorizationController to notify about new authorization result state.
     */
    override fun onResult(result: AuthorizationResult) {
        // The state is read before any reset, so the analytics payloads below describe the session
        // that produced this result.
        val currentState = authorizationController.stateValue

        when (result) {
            is AuthorizationResult.UserCanceled -> {
                val userCancelledEvent = createEvent(Analytics.Event.SIGN_IN_USER_CANCELLED).add(
                    SignInPayload.create(currentState?.sessionData, currentState)
                )

                // The message extra is attached only when the cancel result carries one.
                result.message?.let { message ->
                    userCancelledEvent.addExtra(Pair("message", message))
                }
                logEvent(userCancelledEvent)

                // The cancellation event carries no parameters. Sending it also resets the
                // authorization state through sendEventToMerchant.
                val userCancelledProductEvent: KlarnaProductEvent = createProductEvent(
                    action = "KlarnaSignInUserCancelled",
                    params = emptyMap()
                )
                sendEventToMerchant(
                    event = userCancelledProductEvent
                )
            }
            is AuthorizationResult.AuthorizationFailed -> {
                // Failed with attached error description
                sendErrorToMerchant(
                    error = toSignInError(result.error),
                    signInSession = currentState?.sessionData
                )
            }

            is AuthorizationResult.AuthorizationSucceeded -> {

                // Only a Token response yields a token. Any other success response leaves response
                // null, so nothing is logged or sent, and the state is not reset for that result.
                val response: AuthorizationToken? = result.response.run {
                    when (this) {
                        is AuthorizationSuccessResponse.Token -> {
                            this.token
                        }
                        else -> null
                    }
                }

                // The authorization token's fields are copied into the public token type.
                // expiresIn is turned into a string, and stays null when absent.
                response?.let { token ->
                    KlarnaSignInToken(
                        authorizationCode = token.accessToken,
                        refreshToken = token.refreshToken,
                        idToken = token.idToken,
                        expiresIn = token.expiresIn?.toString(),
                        grantedScopes = token.scope,
                        tokenType = token.tokenType
                    ).let { signInToken ->
                        val signInLoginSuccessfulEvent = createEvent(Analytics.Event.SIGN_IN_LOGIN_SUCCESSFUL).add(
                            SignInPayload.create(currentState?.sessionData, currentState)
                        )
                        logEvent(signInLoginSuccessfulEvent)

                        // The merchant reads the token from the event's params under this key.
                        val params = mapOf("KlarnaSignInToken" to signInToken)
                        val tokenProductEvent = createProductEvent(
                            action = "KlarnaSignInToken",
                            params = params
                        )
                        sendEventToMerchant(tokenProductEvent)
                    }
                }
            }
        }
    }

    /**
     * Every product event is tagged with the sign-in product set and the integration session id.
     * The session id is null if the container is no longer available.
     */
    private fun createProductEvent(action: String, params: Map<String, Any?>): KlarnaProductEvent {
        return KlarnaProductEvent(
            action,
            KlarnaProduct.KLARNA_SIGN_IN.toSet(),
            params,
            dependencyContainer?.provideIntegrationController()?.sessionId
        )
    }

    /**
     * Passes the KlarnaProductEvent to the KlarnaEventHandler.
     * */
    private fun sendEventToMerchant(event: KlarnaProductEvent) {
        // Reset authorization state when we send result to merchant layer
        authorizationController.resetState()

        // Delivery to the event handler is posted to the main dispatcher, while the state reset
        // above has already happened synchronously on the caller's thread.
        launch(Dispatchers.main()) {
            dependencyContainer?.provideIntegrationController()?.sendEventToEventHandler(
                event,
                dependencyContainer?.provideAnalyticsLoggerDelegate()
            )
        }
    }

    /**
     * Passes the Error to the KlarnaEventHandler.
     * */
    private fun sendErrorToMerchant(error: KlarnaSignInError, signInSession: AuthorizationSessionData?) {

        // for fatal errors we send analytics event
        if (error.isFatal) {
            // Only fatal errors produce the login-failed analytics event. Non-fatal ones, such as
            // the tokenization errors, are only forwarded to the merchant.
            val currentState = authorizationController.stateValue

            val builder: AnalyticsEvent.Builder = createEvent(Analytics.Event.SIGN_IN_LOGIN_FAILED).add(
                SignInPayload.create(signInSession, currentState)
            )
            logEvent(builder)
        }

        // Unlike sendEventToMerchant, this path does not reset the authorization state.
        launch(Dispatchers.main()) {
            dependencyContainer?.provideIntegrationController()?.sendErrorToEventHandler(
                error,
                dependencyContainer?.provideAnalyticsLoggerDelegate()
            )
        }
    }

    /**
     * Utility function to log AnalyticsEvents with AnalyticsLoggerDelegate.
     * @param builder AnalyticsEvent.builder which will be transformed to AnalyticsEvent.
     */
    private fun logEvent(builder: AnalyticsEvent.Builder) {
        // Logging is skipped silently when the container or its analytics delegate is gone.
        dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(builder)
    }

    /**
     * Utility method for logging an Error with level "error" and then sending the Error to the Merchant.
     * @param internalErrorName The name to log in the error with level "error".
     * @param internalErrorMessage The message to log in the error with level "error".
     * @param merchantError The KlarnaSignInError instance that will be sent to the Merchant.
     * @param internalErrorPayload If provided, additional payload attached to the analytics event.
     */
    private fun reportSignInError(
        internalErrorName: String,
        internalErrorMessage: String?,
        merchantError: KlarnaSignInError,
        signInSession: AuthorizationSessionData?,
        vararg internalErrorPayload: AnalyticsPayload?
    ) {
        // The name and message go to the local log before the analytics event is built. A null
        // message prints as the text null.
        loge("$internalErrorName: $internalErrorMessage")

        // Null payload arguments are dropped, so callers can pass optional payloads without
        // checking them first.
        createErrorEvent(
            name = internalErrorName,
            message = internalErrorMessage,
        ).addAll(
            payloads = internalErrorPayload.asList().filterNotNull()
        ).let {
            logEvent(it)
        }

        // The merchant error decides the rest. If it is fatal, sendErrorToMerchant adds a
        // login-failed event after the error event logged here.
        sendErrorToMerchant(merchantError, signInSession)
    }

    /**
     * Fetches configuration instantly with promptParameter set.
     */
    fun fetchConfiguration() = authorizationController.fetchConfiguration()

    /**
     * Checks whether [KlarnaRedirectReceiverActivity] is configured with an intent-filter for the redirect URI.
     */
    private fun isRedirectUriConfigured(context: Context, redirectUri: String?): Boolean {
        // Any exception from parsing or from the intent lookup counts as not configured. For
        // instance, Uri.parse throws on a null string, so a null redirect URI returns false.
        return runCatching {
            IntentUtils.isRedirectUriConfiguredForActivity(
                context,
                Uri.parse(redirectUri),
                KlarnaRedirectReceiverActivity::class.java.name
            )
        }.getOrElse { false }
    }

    /**
     * Utility function to fetch locale specific sign in continue button label text from ConfigFile.
     */
    fun getContinueLabel(locale: String?): String? {
        // Returns null if the container, assets controller, configuration or text object is
        // missing. Otherwise the locale picks the localized value.
        return dependencyContainer?.provideAssetsController()?.configuration?.readTextObject("signinwithklarna.button.label.continue")?.readLocalizationValue(locale)
    }

    /**
     * Utility function to fetch locale specific sign in continueWith button label text from ConfigFile.
     */
    fun getContinueWithLabel(locale: String?): String? {
        // Reads the same way as getContinueLabel but with the continue-with key. Any missing link
        // in the chain gives null.
        return dependencyContainer?.provideAssetsController()?.configuration?.readTextObject("signinwithklarna.button.label.continuewith")?.readLocalizationValue(locale)
    }

    /**
     * Custom Chrome Tab returnURL validation method.
     */
    internal fun validateReturnUrl(redirectUri: String?, signInSession: AuthorizationSessionData?): Boolean {
        // The common return URL check runs first. If it fails, its error is sent as a fatal error
        // straight to the merchant, without the separate error analytics event that
        // reportSignInError would log.
        val returnUriValidationError = commonSdkController.validateReturnURL(redirectUri)
        if (returnUriValidationError != null) {
            // When the validation error has no message, the fallback text quotes the rejected URL.
            val fatalError = KlarnaSignInError(
                "InvalidReturnUrlError",
                returnUriValidationError.message
                    ?: "Invalid returnUrl value: ${redirectUri}",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId
            )
            sendErrorToMerchant(fatalError, signInSession)
            return false
        }
        // The second check is whether the redirect receiver activity has an intent filter for this
        // URL. It runs only once the common check has passed.
        val redirectUriError = findReturnUrlError(redirectUri)
        if (redirectUriError != null) {
            // The session payload and a return-URL payload are both attached, so the analytics
            // error records the URL that failed.
            reportSignInError(
                "signInInvalidCustomTabsReturnUrl",
                redirectUriError.message,
                redirectUriError,
                signInSession,
                SignInPayload(
                    clientId = signInSession?.clientId,
                    scope = signInSession?.scope,
                    market = signInSession?.market,
                    locale = signInSession?.locale,
                    redirectURI = redirectUri,
                    funnelId = signInSession?.funnelId,
                    state = authorizationController.stateValue,
                    clientType = signInSession?.authorizationClientType
                ),
                ReturnUrlPayload(redirectUri = redirectUri)
            )
            return false
        }

        return true
    }

    /**
     * Utility function for returnURL validation. If the redirect activity is not configured for the return URL, an error is returned.
     */
    private fun findReturnUrlError(returnURL: String?): KlarnaSignInError? {
        // If the view manager or its context is unavailable, no check is possible and null is
        // returned, so validation passes.
        val viewManager: ViewManager? = dependencyContainer?.provideViewManager()
        // An error is built only when a context exists and the intent-filter check returns false,
        // including the case where the check threw.
        viewManager?.context?.takeIf { !isRedirectUriConfigured(it, returnURL) }?.let {
            return KlarnaSignInError(
                "KlarnaSignInErrorInvalidCustomTabsReturnUrl",
                "${KlarnaRedirectReceiverActivity::class.java.simpleName} is not configured with intent-filter for returnURL.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId
            )
        }

        return null
    }

    /**
     * Validates given [AuthorizationSessionData], otherwise sends [reportSignInError].
     */
    fun validateSignInParams(signInSession: AuthorizationSessionData): Boolean {
        // Logged before any check, so a failed validation still leaves a validating event in
        // analytics.
        logEvent(
            createEvent(Analytics.Event.SIGN_IN_VALIDATING_PARAMS).add(
                SignInPayload.create(signInSession, authorizationController.stateValue)
            )
        )

        // Validate client ID
        if (!validateClientId(signInSession.clientId, signInSession)) return false

        // Validate scope
        if (!validateScope(signInSession.scope, signInSession)) return false

        // Validate market
        if (!validateMarket(signInSession.market, signInSession)) return false

        // Validate URLs
        if (!validateReturnUrl(signInSession.redirectUrl, signInSession)) return false

        // The validated event is logged only when all four checks have passed.
        logEvent(
            createEvent(Analytics.Event.SIGN_IN_VALIDATED_PARAMS).add(
                SignInPayload.create(signInSession, authorizationController.stateValue)
            )
        )
        return true
    }

    internal fun validateClientId(clientId: String?, signInSession: AuthorizationSessionData?): Boolean {
        // Blank counts as missing, so a client ID of "  " fails the same way as null.
        if (clientId.isNullOrBlank()) {
            return KlarnaSignInError(
                "KlarnaSignInErrorInvalidClientID",
                "Missing Client ID value.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId
            ).let {
                // The payload sets clientId to null instead of echoing the rejected value. The
                // remaining fields come from the session, or are null without one.
                reportSignInError(
                    "signInInvalidClientIdError",
                    it.message,
                    it,
                    signInSession,
                    SignInPayload(
                        clientId = null,
                        scope = signInSession?.scope,
                        market = signInSession?.market,
                        locale = signInSession?.locale,
                        redirectURI = signInSession?.redirectUrl,
                        funnelId = signInSession?.funnelId,
                        state = authorizationController.stateValue,
                        clientType = signInSession?.authorizationClientType
                    )
                )
                false
            }
        }
        return true
    }

    internal fun validateScope(scope: String?, signInSession: AuthorizationSessionData?): Boolean {
        // A scope made only of whitespace is rejected like a null scope.
        if (scope.isNullOrBlank()) {
            return KlarnaSignInError(
                "KlarnaSignInErrorInvalidScope",
                "Missing scope value.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId
            ).let {
                // The payload sets scope to null and copies the other session fields.
                reportSignInError(
                    "signInInvalidScopeError",
                    it.message,
                    it,
                    signInSession,
                    SignInPayload(
                        clientId = signInSession?.clientId,
                        scope = null,
                        market = signInSession?.market,
                        locale = signInSession?.locale,
                        redirectURI = signInSession?.redirectUrl,
                        funnelId = signInSession?.funnelId,
                        state = authorizationController.stateValue,
                        clientType = signInSession?.authorizationClientType
                    )
                )
                false
            }
        }
        return true
    }

    internal fun validateMarket(market: String?, signInSession: AuthorizationSessionData?): Boolean {
        // A blank market is treated as missing, and the error is fatal.
        if (market.isNullOrBlank()) {
            return KlarnaSignInError(
                "KlarnaSignInErrorInvalidMarket",
                "Missing market value.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId
            ).let {
                // The payload sets market to null, matching how the other validators blank out the
                // field that failed.
                reportSignInError(
                    "signInInvalidMarketError",
                    it.message,
                    it,
                    signInSession,
                    SignInPayload(
                        clientId = signInSession?.clientId,
                        scope = signInSession?.scope,
                        market = null,
                        locale = signInSession?.locale,
                        redirectURI = signInSession?.redirectUrl,
                        funnelId = signInSession?.funnelId,
                        state = authorizationController.stateValue,
                        clientType = signInSession?.authorizationClientType
                    )
                )
                false
            }
        }
        return true
    }

    /**
     * Returns the [DebugManager] provided by the dependency container.
     */
    fun getDebugManager(): DebugManager? {
        // Returns null once the dependency container is no longer available.
        return dependencyContainer?.provideDebugManager()
    }

    /**
     * Method for obtaining tokenizationId. If the timeout is reached or no callback is set, an error is sent to merchant.
     */
    private suspend fun awaitTokenizationId(signInSession: AuthorizationSessionData, tokenizationTimeout: Long, tokenizationCallback: KlarnaSignInTokenizationCallback?): String? =
        suspendCoroutine { continuation ->
            val scopes = signInSession.scope.orEmpty()

            // Check if tokenizationTrigger is needed
            val isTokenizationCallbackRequired = requiredScopes.any { scopes.contains(it) }
            // The scope is matched by substring against both required scopes. A scope of "openid
            // payment:customer_present" needs a tokenization id, while "openid profile" resumes at
            // once with null.
            if (!isTokenizationCallbackRequired) {
                continuation.resume(null)
                return@suspendCoroutine
            }

            // Check if tokenizationId is set previously
            tokenizationId.takeIf { !it.isNullOrBlank() }?.let {
                // An id assigned earlier to tokenizationId is used directly, and then neither the
                // callback nor the timer is involved.
                continuation.resume(it)
                return@suspendCoroutine
            }

            // Check if tokenizationCallback is set
            tokenizationCallback ?: run {
                // The continuation is resumed with null before the error is reported, so
                // authorization continues without an id. The error is non-fatal, so no
                // login-failed event is logged for it.
                continuation.resume(null)
                val error = KlarnaSignInError(
                    "KlarnaSignInErrorMissingTokenizationCallback",
                    "KlarnaSignInTokenizationCallback is null or tokenizationId is not valid.",
                    false,
                    dependencyContainer?.provideIntegrationController()?.sessionId
                )
                reportSignInError(
                    "signInTokenizationNoCallbackError",
                    error.message,
                    error,
                    signInSession,
                    SignInPayload(
                        clientId = signInSession.clientId,
                        scope = signInSession.scope,
                        market = signInSession.market,
                        locale = signInSession.locale,
                        redirectURI = signInSession.redirectUrl,
                        funnelId = signInSession.funnelId,
                        state = authorizationController.stateValue,
                        clientType = signInSession.authorizationClientType
                    )
                )
                // Leaves the suspendCoroutine block after the error. The continuation has already
                // been resumed above.
                return@suspendCoroutine
            }

            // Cancel previously started timer
            tokenizationTimer?.cancel()

            // Only the first of the timer and the callback resumes the continuation
            val resumed = AtomicBoolean(false)
            // Wraps the real continuation so that whichever of the timer or the callback comes
            // first decides the result. With a 3000 ms deadline, a callback at 1200 ms resumes
            // with its id. If the timer fires at 3000 ms, a later id is ignored by the
            // compareAndSet guard.
            val onceContinuation = Continuation<String?>(continuation.context) { result ->
                if (resumed.compareAndSet(false, true)) continuation.resumeWith(result)
            }

            // Start tokenization trigger timer
            tokenizationTimer = startTokenizationTimer(signInSession, tokenizationTimeout, onceContinuation)

            // Call tokenization trigger and resume continuation when tokenizationId is available
            val klarnaComponentInstance = this.klarnaComponent
            // If the component is no longer available, the callback is never invoked, and only the
            // timer can resume. The coroutine then waits the full timeout and continues with null.
            if (klarnaComponentInstance != null) {
                // The callback may call back at any time and from any thread. The atomic guard in
                // onceContinuation makes late or repeated calls harmless.
                tokenizationCallback.onTokenization(klarnaComponentInstance) { tokenizationId: String ->
                    tokenizationTimer?.cancel()
                    // The received id is logged to analytics before the coroutine resumes with it.
                    logEvent(
                        createEvent(Analytics.Event.SIGN_IN_TOKENIZATIONID_RECEIVED).add(
                            SignInTokenizationPayload(
                                tokenizationId = tokenizationId
                            )
                        )
                    )
                    // Resumes with the supplied id. It is not stored in tokenizationId, so each
                    // authorize asks the callback again.
                    onceContinuation.resume(tokenizationId)
                }
                // This event is logged after onTokenization returns, which may come after a
                // synchronous callback has already resumed the coroutine.
                logEvent(
                    createEvent(Analytics.Event.SIGN_IN_TOKENIZATION_CALLBACK_CALLED)
                )
            }
        }

    /**
     * Each call creates a new Timer. The first run happens after tokenizationTimeout ms, and the
     * period argument would repeat it at that interval.
     */
    private fun startTokenizationTimer(signInSession: AuthorizationSessionData, tokenizationTimeout: Long, continuation: Continuation<String?>) =
        Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Cancels the Timer held in tokenizationTimer, which stops the periodic
                    // schedule so the timeout fires once for that timer.
                    tokenizationTimer?.cancel()
                    // Resuming through onceContinuation means this has no effect if the callback
                    // already delivered an id.
                    continuation.resume(null)
                    // The timeout error is non-fatal, so it is reported to analytics and the
                    // merchant but does not log a login-failed event.
                    val error = KlarnaSignInError(
                        "KlarnaSignInErrorTokenizationCallbackTimeout",
                        "KlarnaSignInTokenizationCallback.tokenizationTrigger timeout $tokenizationTimeout ms.",
                        false,
                        dependencyContainer?.provideIntegrationController()?.sessionId
                    )
                    // Runs on the timer's own thread, so the error logging and the dispatch to the
                    // merchant start from there.
                    reportSignInError(
                        "signInTokenizationCallbackTimeoutError",
                        error.message,
                        error,
                        signInSession,
                        SignInPayload(
                            clientId = signInSession.clientId,
                            scope = signInSession.scope,
                            market = signInSession.market,
                            locale = signInSession.locale,
                            redirectURI = signInSession.redirectUrl,
                            funnelId = signInSession.funnelId,
                            state = authorizationController.stateValue,
                            clientType = signInSession.authorizationClientType
                        )
                    )
                }
            }, tokenizationTimeout, tokenizationTimeout)
        }

    private fun getTokenizationTimeoutOverride(): Int? {
        // Returns null when the container, the assets controller or the overrides are missing. In
        // that case authorize keeps the current timeout.
        return dependencyContainer?.provideAssetsController()?.configurationOverrides?.getTokenizationTimeoutOverride()
    }
}
