/*
 * Builds a sign-in component that keeps its settings in a dependency container created for the
 * SignIn integration, and drives authorization through a SignInController. The public properties
 * have no state of their own: each one reads from and writes to the container's integration
 * controller. The init block sets the activity and event handler, creates the controller, and only
 * then applies the return URL and any optional settings before fetching configuration. signIn
 * validates the input and starts authorization. If the controller could not be created, or the
 * assets controller reports the SDK as disabled, sdkNotAvailableError reports a fatal error
 * through the integration controller and the flow does not continue.
 */
package com.selviren.mobile.sdk.api.signin

import android.app.Activity
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.api.component.KlarnaSingleComponent
import com.selviren.mobile.sdk.api.component.KlarnaStandaloneComponent
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.authorization.AuthorizationClientType
import com.selviren.mobile.sdk.core.authorization.AuthorizationSessionData
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.signin.SignInController
import com.selviren.mobile.sdk.core.signin.analytics.payload.SignInPayload
import com.selviren.mobile.sdk.core.signin.analytics.payload.SignInSdkPayload
import com.selviren.mobile.sdk.core.signin.di.SignInDependencyContainer
import com.selviren.mobile.sdk.core.signin.di.SignInDependencyContainerFactory

/**
 * API interface to access Sign in with Klarna.
 *
 * @param activity instance of Activity.
 * @param returnURL URL used to return to the application.
 * @param eventHandler instance of KlarnaEventHandler.
 * @param environment instance defining the Klarna API
 * environment.
 * @param region instance defining Klarna shop region.
 * @param theme instance defining the theme.
 * @param resourceEndpoint instance defining the resource endpoint.
 * @param loggingLevel instance defining the log level.
 *
 */
@Suppress("unused")
open class KlarnaSignInSDK @JvmOverloads constructor(
    activity: Activity,
    returnURL: String,
    eventHandler: KlarnaEventHandler? = null,
    environment: KlarnaEnvironment? = null,
    region: KlarnaRegion? = null,
    theme: KlarnaTheme? = null,
    resourceEndpoint: KlarnaResourceEndpoint? = null,
    loggingLevel: KlarnaLoggingLevel? = null
) : KlarnaSingleComponent, KlarnaStandaloneComponent {

    /**
     * DI container which stores class instances.
     */
    private val dependencyContainer: SignInDependencyContainer = SignInDependencyContainerFactory.create(
        Integration.SignIn,
        IntegrationIdentifiers.generateIdenticalIdentifiers()
    )

    /**
     * Instance representing the KlarnaProducts.
     */
    final override val products: Set<KlarnaProduct> = KlarnaProduct.KLARNA_SIGN_IN.toSet()

    /**
     * API controller of the component, which invokes logic inside the core-api module.
     */
    internal var controller: SignInController? = null

    /**
     * Every setter except loggingLevel also passes the container's analytics logger delegate along
     * with the new value.
     */
    override var environment: KlarnaEnvironment?
        get() = dependencyContainer.provideIntegrationController().environment
        set(environment) {
            dependencyContainer.provideIntegrationController().setEnvironment(
                environment,
                dependencyContainer.provideAnalyticsLoggerDelegate()
            )
        }
    override var eventHandler: KlarnaEventHandler?
        get() = dependencyContainer.provideIntegrationController().eventHandler
        set(eventHandler) {
            // This component is passed together with the handler, so the integration controller
            // receives both the handler and the component it belongs to.
            dependencyContainer.provideIntegrationController().setEventHandler(
                this,
                eventHandler,
                dependencyContainer.provideAnalyticsLoggerDelegate()
            )
        }
    override var loggingLevel: KlarnaLoggingLevel
        get() = dependencyContainer.provideIntegrationController().loggingLevel
        set(loggingLevel) {
            // This is the only setter that is called without the analytics logger delegate.
            dependencyContainer.provideIntegrationController().setLoggingLevel(loggingLevel)
        }
    override var region: KlarnaRegion?
        get() = dependencyContainer.provideIntegrationController().region
        set(region) {
            dependencyContainer.provideIntegrationController().setRegion(
                region,
                dependencyContainer.provideAnalyticsLoggerDelegate()
            )
        }
    override var resourceEndpoint: KlarnaResourceEndpoint
        get() = dependencyContainer.provideIntegrationController().resourceEndpoint
        set(resourceEndpoint) {
            dependencyContainer.provideIntegrationController().setResourceEndpoint(
                resourceEndpoint,
                dependencyContainer.provideAnalyticsLoggerDelegate()
            )
        }

    override var returnURL: String?
        get() = dependencyContainer.provideIntegrationController().returnURL
        set(returnURL) {
            // A null value clears the stored URL without validation (see the else branch). A
            // non-null value has to pass the controller's check first.
            if (returnURL != null) {
                // If the controller is null because construction failed, the elvis operator treats
                // the URL as invalid. In that case the previous value stays in place and nothing
                // is reported here.
                val isReturnUrlValid = controller?.validateReturnUrl(returnURL, null) ?: false
                if (isReturnUrlValid) {
                    dependencyContainer.provideIntegrationController().setReturnURL(returnURL, dependencyContainer.provideAnalyticsLoggerDelegate())
                }
            } else {
                dependencyContainer.provideIntegrationController().setReturnURL(null, dependencyContainer.provideAnalyticsLoggerDelegate())
            }
        }

    override var theme: KlarnaTheme
        get() = dependencyContainer.provideIntegrationController().theme
        set(theme) {
            dependencyContainer.provideIntegrationController().setTheme(theme, dependencyContainer.provideAnalyticsLoggerDelegate())
        }

    init {
        dependencyContainer.provideViewManager().setActivity(activity)
        // The handler is set before the controller is created, so an error reported from the catch
        // below happens after the handler has already been passed to the integration controller.
        this.eventHandler = eventHandler
        try {
            // Any Throwable is caught, including Errors. When that happens, controller stays null,
            // every later call made through controller?. does nothing, and signIn reports
            // SdkNotAvailable instead of running.
            this.controller = SignInController(dependencyContainer, this, activity)
        } catch (throwable: Throwable) {
            // sdkDisabled is false here because this path is a failed instantiation, not a
            // disabled SDK. The exception message is forwarded as errorMessage.
            sdkNotAvailableError(false, errorMessage = throwable.message, throwable = "instantiate")
        }
        // This assignment has to come after the controller is created, because the setter
        // validates through the controller. If construction failed, the constructor's URL is
        // dropped and not stored.
        this.returnURL = returnURL
        // Replace any provided optional parameter
        if (environment != null) this.environment = environment
        if (region != null) this.region = region
        if (theme != null) this.theme = theme
        if (resourceEndpoint != null) this.resourceEndpoint = resourceEndpoint
        if (loggingLevel != null) this.loggingLevel = loggingLevel

        // Configuration is fetched only after all settings have been applied, and this call is
        // skipped when the controller is null.
        controller?.fetchConfiguration()

        // The initialization event is logged even when controller creation failed, because this
        // line does not go through the controller.
        dependencyContainer.provideAnalyticsManager().logAnalyticEvent(
            Analytics.Event.SIGN_IN_SDK_INITIALIZED
                .createEvent()
                .add(SignInSdkPayload.create(dependencyContainer.provideViewManager().getContext()))
        )

        // This check runs at the end of init, so a disabled SDK is reported only after setup and
        // the analytics event have completed. The same check is repeated in signIn.
        if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
            // simulate the SdkNotAvailable error
            sdkNotAvailableError(true, throwable = "instantiate")
        }
    }

    /**
     * Method to initiate the login flow.
     *
     * @param clientId Client identifier used for registration.
     * @param scope space separated list of requested scopes.
     * @param market registered market for the application.
     * @param locale application's locale.
     * @param tokenizationId optional value to be used for identifying the tokenization.
     *
     */
    @JvmOverloads
    fun signIn(
        clientId: String,
        scope: String,
        market: String,
        locale: String? = null,
        tokenizationId: String? = null
    ) {
        // let returns Unit rather than null here, so the run branch below runs only when the
        // controller is null.
        controller?.let { signInController ->

            if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                // simulate the SdkNotAvailable error
                sdkNotAvailableError(true, throwable = "signIn")
                // This returns from signIn itself, not just from the let lambda, so the run branch
                // is not reached.
                return@signIn
            }

            // This first session data has no default scopes. It is used only for the analytics
            // payload and for validation. redirectUrl is the current returnURL, which may be null
            // if the constructor's URL failed validation.
            val signInAuthorizationSessionData = AuthorizationSessionData.from(
                clientId = clientId,
                scope = scope,
                defaultScopes = emptyList(),
                market = market,
                locale = locale,
                redirectUrl = returnURL,
                funnelId = dependencyContainer.provideIntegrationController().sessionId,
                authorizationClientType = AuthorizationClientType.PUBLIC
            )
            // The event carries the controller's current authorization state value, which is read
            // before any new authorization starts.
            dependencyContainer.provideAnalyticsManager().logAnalyticEvent(
                Analytics.Event.SIGN_IN_METHOD_CALLED.createEvent()
                    .add(SignInSdkPayload.create(dependencyContainer.provideViewManager().getContext()))
                    .add(SignInPayload.create(signInAuthorizationSessionData, signInController.authorizationState.value))
            )

            // When validation fails, signIn returns without storing tokenizationId and without
            // calling authorize.
            val isSignInInputValid = signInController.validateSignInParams(signInAuthorizationSessionData)
            if (isSignInInputValid) {
                // The tokenization id is set before authorize is called, and it replaces any
                // earlier value even when the new one is null.
                signInController.tokenizationId = tokenizationId
                // This session data is rebuilt from the same inputs, with "openid" as the default
                // scope. As a result, the data passed to authorize differs from the validated data
                // only in defaultScopes.
                val authorizationSessionData = AuthorizationSessionData.from(
                    clientId = clientId,
                    scope = scope,
                    defaultScopes = listOf("openid"),
                    market = market,
                    locale = locale,
                    redirectUrl = returnURL,
                    funnelId = dependencyContainer.provideIntegrationController().sessionId,
                    authorizationClientType = AuthorizationClientType.PUBLIC
                )
                signInController.authorize(authorizationSessionData)
            }
        } ?: run {
            // Reached only when construction left the controller null, so sdkDisabled is false.
            sdkNotAvailableError(false, throwable = "signIn")
        }
    }

    /**
     * Sends the error callback when the SDK isn't available for usage, it could be either disabled or instantiation
     * failed.
     *
     * @param sdkDisabled Indicates if the SDK is disabled.
     * @param throwable name of the action that triggered this error.
     * @param errorMessage the error message
     */
    private fun sdkNotAvailableError(
        sdkDisabled: Boolean,
        throwable: String? = null,
        errorMessage: String? = null
    ) {
        // The name is a literal, not one of the error type's companion constants. isFatal is true
        // for both the disabled and the failed-instantiation cases.
        val errorName = "SdkNotAvailable"
        val error = KlarnaSignInError(
            name = errorName,
            message = "Klarna SDK is not available at this moment. Please try again later.",
            isFatal = true,
            sessionId = dependencyContainer.provideIntegrationController().sessionId
        )
        // sdkDisabled tells the integration controller which cause applies. throwable carries the
        // action name, either "instantiate" or "signIn".
        dependencyContainer.provideIntegrationController().sendSdkNotAvailableError(
            error, sdkDisabled, throwable, errorMessage, dependencyContainer.provideAnalyticsLoggerDelegate()
        )
    }
}
