package com.selviren.mobile.sdk.core.feature.authenticationbrowser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.AuthenticationBrowserPayload
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.action.model.ShowAuthenticationBrowserResponse
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.browser.ActivityResultListener
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.app.PackageNameProvider
import com.selviren.mobile.sdk.core.util.failureWithMessage
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Controller class where the actual business logic for Authentication Bridge will live.
 * The message will be passed on here from Handler which in turn receives it from the Messenger.
 *
 * @param dependencyContainer The dependency container which holds all dependencies.
 */
internal class AuthenticationBrowserController(
    dependencyContainer: DependencyContainer
) : FeatureActionController {
    /**
     * The container is held weakly, so every use below is null-safe. Once it is gone, analytics
     * are skipped, the whitelist falls back to the defaults and the Activity lookup fails.
     */
    private var dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    /**
     * A list of default whitelisted URLs (regex pattern),
     * that can be overridden from the asset configuration.
     */
    private val defaultWhitelistedUrls: List<String> = listOf(
        // The order of URLs in this list is significant: once a URL is whitelisted,
        // no further checks are performed (meaning there won't be any errors like invalid regex parsing).
        // Place more specific URLs at the top to avoid unnecessary parsing attempts.

        // Host matches the main domain or any of its subdomains.
        """^https://(([a-zA-Z0-9-]+\.)+)?paymentvendor\.example((\/|\?).*)?$""",

        // Host matches the CDN domain or any of its subdomains.
        """^https://(([a-zA-Z0-9-]+\.)+)?paymentvendorcdn\.example((\/|\?).*)?$"""
    )

    /**
     * Helper to provide as [ActionMessenger] the feature controller is implementing.
     * @return Returns [AuthenticationBrowserMessenger] instance.
     */
    override fun provideActionMessenger(): ActionMessenger = AuthenticationBrowserMessenger(
        AuthenticationBrowserHandler(this, dependencyContainer?.provideAnalyticsLoggerDelegate()),
        dependencyContainer?.provideAnalyticsLoggerDelegate()
    )

    /**
     * Shows an authentication browser with a given authentication URL.
     * @param url the authentication URL to be shown in a browser.
     * @param isEphemeral if true, then the Custom-Tab will be launched in ephemeral mode.
     * @return a [Result] of the response after handling the request.
     */
    @Suppress("KDocUnresolvedReference")
    @JvmSynthetic
    fun showAuthenticationBrowser(
        url: String,
        isEphemeral: Boolean,
        onResult: (ShowAuthenticationBrowserResponse) -> Unit
    ): Result<Unit> {
        // The start event is tracked before any check runs, so rejected requests also log a start.
        trackEvent(
            event = Analytics.Event.AUTHENTICATION_BROWSER_START,
            url = url
        )

        // Check if a Custom Tab is already open
        val customTabsController = dependencyContainer?.provideCustomTabsController()
        // Only an open tab blocks the request. A missing tabs controller counts as not open.
        if (customTabsController?.isCustomTabsOpen() == true) {
            val errorMessage = "Authentication browser is already in progress."
            trackEvent(
                event = Analytics.Event.AUTHENTICATION_BROWSER_ALREADY_IN_PROGRESS,
                url = url
            )
            // Each early exit reports twice: once through onResult and once through the returned
            // failure. Callers must not treat them as two separate outcomes.
            onResult(
                ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                    result = AuthenticationResult.ALREADY_IN_PROGRESS,
                    value = errorMessage
                )
            )
            return failureWithMessage(errorMessage)
        }

        // Check if the URL is whitelisted
        if (!isUrlWhitelisted(url)) {
            // The whitelist is checked before the Activity lookup, so a non-whitelisted URL fails
            // even when no Activity exists.
            val errorMessage = "URL is not whitelisted."
            trackError(
                error = "authenticationBrowserUrlNotWhitelistedError",
                errorMessage = errorMessage,
                url = url
            )
            onResult(
                ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                    result = AuthenticationResult.FAILED,
                    value = errorMessage
                )
            )
            return failureWithMessage(errorMessage)
        }

        // Get the Activity from the ViewManager
        val activity = dependencyContainer?.provideViewManager()?.getActivity()
        // This is also null when the dependency container has been collected.
        if (activity == null) {
            val errorMessage = "Failed to find an Activity to open custom tabs."
            trackError(
                error = "authenticationBrowserFoundNoActivityError",
                errorMessage = errorMessage,
                url = url
            )
            onResult(
                ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                    result = AuthenticationResult.FAILED,
                    value = errorMessage
                )
            )
            return failureWithMessage(errorMessage)
        }

        // Open custom tabs without auto-dismissing on redirect
        val success = dependencyContainer
            ?.provideCustomTabsController()
            ?.openCustomTabs(
                context = activity,
                url = url,
                isEphemeral = isEphemeral,
                autoDismissWhenRedirected = false,
                activityResultListener = ActivityResultHandler(
                    redirectUrl = url,
                    resultCallback = onResult
                )
            )
            ?: true // a missing controller is not treated as a failure

        // Because a missing controller falls back to true, this branch runs only when
        // openCustomTabs explicitly returns false.
        return if (!success) {
            val errorMessage = "Failed to open custom tabs."
            trackError(
                error = "authenticationBrowserFailedToOpenCustomTabError",
                errorMessage = errorMessage,
                url = url
            )
            onResult(
                ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                    result = AuthenticationResult.FAILED,
                    value = errorMessage
                )
            )
            failureWithMessage(errorMessage)
        } else {
            // On success onResult is not called here. The outcome arrives later through
            // ActivityResultHandler.
            Result.success(Unit)
        }
    }

    /**
     * Checks if the given URL is whitelisted by comparing against defined patterns.
     * @param url the URL to check.
     * @return true if the URL matches any pattern, false otherwise.
     */
    @VisibleForTesting
    internal fun isUrlWhitelisted(url: String): Boolean {

        // Default fallback in case config is null
        val whitelistedPatterns: List<String> =
            dependencyContainer
                ?.provideAssetsController()
                ?.configuration
                ?.configuration
                ?.featureToggles
                ?.authenticationBrowserFeature
                ?.whitelistedUrls
                ?: defaultWhitelistedUrls

        // Patterns are tried in list order and the first match returns, so later patterns are
        // never compiled. An empty list always rejects. Only a null configuration falls back to
        // the defaults, so an empty configured list rejects every URL.
        for (pattern in whitelistedPatterns) {
            val isValid = runCatching {
                Regex(pattern, RegexOption.IGNORE_CASE)
                    .matches(url)
            }.onFailure { error ->
                loge(
                    message = "Failed to parse regex: $pattern. Error: ${error.message}"
                )
            }.getOrDefault(false)

            if (isValid) return true
        }
        return false
    }

    /**
     * Sends a request to track event.
     * @param event the event type to be logged.
     * @param url the authentication URL associated with the event.
     */
    private fun trackEvent(
        event: Analytics.Event,
        url: String
    ) {
        // The event is dropped silently when the container or the logger delegate is gone.
        coreLogEvent(
            event = createEvent(name = event)
                .add(createAnalyticsPayload(url = url))
        )
    }

    /**
     * Sends a request to track error.
     * @param error the error name to be logged.
     * @param errorMessage the error message describing the issue.
     * @param url the authentication URL associated with the error.
     */
    private fun trackError(error: String, errorMessage: String, url: String) {
        // Errors always go to the local log, even when analytics cannot be sent.
        loge(message = errorMessage)
        coreLogEvent(
            event = createErrorEvent(error, errorMessage).add(
                createAnalyticsPayload(url = url)
            )
        )
    }

    /**
     * Creates an [AuthenticationBrowserPayload] for analytics events.
     * @param url the authentication URL to log in analytics.
     * @return a [AuthenticationBrowserPayload] instance containing the URL.
     */
    private fun createAnalyticsPayload(url: String): AuthenticationBrowserPayload {
        // Every event carries the app's package name and redirect URI along with the requested
        // URL.
        return AuthenticationBrowserPayload.from(
            url = url,
            packageName = PackageNameProvider.getPackageName(),
            redirectionUrl = IntentUtils.getAuthenticationRedirectUri()
        )
    }

    /**
     * Logs an analytics event.
     * @param event the event to be logged.
     */
    private fun coreLogEvent(event: AnalyticsEvent.Builder) {
        dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(event)
    }

    /**
     * Listener for launching the custom tab and receiving the redirect or any result code.
     */
    inner class ActivityResultHandler(
        private val redirectUrl: String,
        private val resultCallback: (ShowAuthenticationBrowserResponse) -> Unit,
    ) : ActivityResultListener {

        /**
         * Nothing is reported here, because the start event was tracked before the tab was opened.
         */
        override fun onStartedActivityForResult() {
            // Called when an activity for result is started successfully.
        }

        /**
         * Each branch below invokes resultCallback exactly once.
         */
        override fun onActivityResult(resultCode: Int, data: Intent?) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // RESULT_OK without a data URI is a failure. The error name tells a null
                    // Intent apart from an Intent that has no URL.
                    val uri = data?.data
                    if (uri != null) {
                        handleRedirect(uri)
                    } else {
                        val (errorEvent, errorMessage) =
                            if (data == null) {
                                "authenticationBrowserMissingIntentError" to "Response Intent is null."
                            } else {
                                "authenticationBrowserMissingUrlError" to "Redirect URL is missing."
                            }
                        trackError(
                            error = errorEvent,
                            errorMessage = errorMessage,
                            url = redirectUrl
                        )
                        resultCallback(
                            ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                                result = AuthenticationResult.FAILED,
                                value = errorMessage
                            )
                        )
                    }
                }

                // Cancellation sends a null value, so the response carries no message.
                Activity.RESULT_CANCELED -> {
                    resultCallback(
                        ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                            result = AuthenticationResult.USER_CANCELED,
                            value = null
                        )
                    )
                    trackEvent(
                        event = Analytics.Event.AUTHENTICATION_BROWSER_USER_CANCELLED,
                        url = redirectUrl
                    )
                }

                else -> {
                    // Any result code other than OK or CANCELED ends here, and the code is
                    // included in the message.
                    val errorMessage = "Authentication failed with an unexpected activity result: $resultCode"
                    trackError(
                        error = "authenticationBrowserActivityResultError",
                        errorMessage = errorMessage,
                        url = redirectUrl
                    )
                    resultCallback(
                        ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                            result = AuthenticationResult.FAILED,
                            value = errorMessage
                        )
                    )
                }
            }
        }

        override fun onActivityStartFailure(errorMessage: String?) {
            // The failure value is never null, so the response always carries a message.
            val finalMessage = errorMessage ?: "Authentication failed with an unknown error."
            trackError(
                error = "authenticationBrowserActivityStartFailureError",
                errorMessage = finalMessage,
                url = redirectUrl
            )
            resultCallback(
                ShowAuthenticationBrowserResponse.AuthenticationCompleted(
                    result = AuthenticationResult.FAILED,
                    value = finalMessage
                )
            )
        }

        @VisibleForTesting
        fun handleRedirect(uri: Uri) {
            // The full redirect URI is passed on. The messenger turns its query parameters into
            // the reply.
            resultCallback(ShowAuthenticationBrowserResponse.RedirectReceived(redirectUri = uri))
            trackEvent(
                event = Analytics.Event.AUTHENTICATION_BROWSER_REDIRECTED,
                url = redirectUrl
            )
        }
    }
}
