package com.selviren.mobile.sdk.api.postpurchase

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
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackInstancePayload
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.postpurchase.PostPurchaseAction
import com.selviren.mobile.sdk.core.postpurchase.PostPurchaseSDKController
import com.selviren.mobile.sdk.core.postpurchase.di.PostPurchaseDependencyContainer
import com.selviren.mobile.sdk.core.postpurchase.di.PostPurchaseDependencyContainerFactory
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Defines the Klarna Post-Purchase SDK component.
 *
 * The Klarna Post-Purchase SDK component allows you to run Klarna post-purchase flows from your
 * mobile app.
 *
 * ### Initialization ###
 *
 * Before using the Klarna Post-Purchase SDK component, it must be instantiated and initialized.
 * When instantiated, it will be configured with the provided required or optional parameters
 * such as optional environment, optional region and optional resource endpoint. When initialized it will be configured with the required or optional parameters
 * such as locale and purchase country.
 *
 * ### Communication ###
 *
 * The Klarna Post-Purchase SDK component communicates events and other information to the host app
 * using `KlarnaPostPurchaseSDKCallback` instance. It can be specified during instantiation by providing it
 * to the initializer. It can also be set later by calling the `setCallback` method.
 */
@Suppress("TooManyFunctions")
class KlarnaPostPurchaseSDK
@JvmOverloads
constructor(
    hostActivity: Activity,
    environment: KlarnaEnvironment? = null,
    region: KlarnaRegion? = null,
    callback: KlarnaPostPurchaseSDKCallback,
    resourceEndpoint: KlarnaResourceEndpoint? = null
) : KlarnaSingleComponent, KlarnaStandaloneComponent {

    /**
     * Defines the dependency container for the post-purchase SDK internal components.
     *
     * Each SDK component instance will have its own dependency container instance.
     */
    private val dependencyContainer: PostPurchaseDependencyContainer

    /**
     * Defines a weak reference to a custom object implementing `KlarnaPostPurchaseSDKCallback` interface.
     */
    internal var callback: KlarnaPostPurchaseSDKCallback? by WeakReferenceDelegate()

    /**
     * Defines the `PostPurchaseSDKController` instance responsible for executing commands.
     */
    internal var postPurchaseSDKController: PostPurchaseSDKController? = null

    // dependencyContainer must be assigned first: the environment, region and resourceEndpoint
    // setters below all delegate to it. The controller is built only after those values are
    // stored.
    init {
        // Initialize top-level modules
        dependencyContainer = PostPurchaseDependencyContainerFactory.create(
            Integration.PostPurchase,
            IntegrationIdentifiers.generateIdenticalIdentifiers()
        )

        // Pass Activity reference to the view manager
        dependencyContainer.provideViewManager().setActivity(hostActivity)

        // Pass additional data
        dependencyContainer.provideIntegrationController().setEnvironment(environment, dependencyContainer.provideAnalyticsLoggerDelegate())
        dependencyContainer.provideIntegrationController().setRegion(region, dependencyContainer.provideAnalyticsLoggerDelegate())
        // The setter takes a non-null endpoint, so a null argument leaves the integration
        // controller's current endpoint unchanged.
        resourceEndpoint?.let { this.resourceEndpoint = it }

        // Instantiate the sdk controller
        try {
            // Any Throwable is caught so the constructor never throws here;
            // postPurchaseSDKController stays null, and every later public call reports
            // SdkNotAvailable instead of running.
            postPurchaseSDKController = PostPurchaseSDKController(this, hostActivity, dependencyContainer)
        } catch (e: Throwable) {
            // sdkDisabled = false separates a failed instantiation from a disabled SDK. This
            // report runs before setCallback below, so the callback passed to the constructor is
            // not yet injected when onError is attempted.
            reportSdkNotAvailable(sdkDisabled = false, action = "instantiate", error = e.message)
        }

        // Inject callback
        setCallback(callback)

        // Checked only after the callback is injected, so a disabled SDK can reach the host
        // through onError.
        if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
            reportSdkNotAvailable(sdkDisabled = true, "instantiate")
        }
    }

    /**
     * Authorize request
     *
     * @param clientId: Registered client id
     * @param scope: Authorization scope
     * @param redirectUri: Redirect uri
     * @param locale: Optional locale
     * @param state: Optional state
     * @param loginHint: Optional login hint
     * @param responseType: Optional response type
     */
    @JvmOverloads
    fun authorizationRequest(
        clientId: String,
        scope: String,
        redirectUri: String,
        locale: String? = null,
        state: String? = null,
        loginHint: String? = null,
        responseType: String? = null
    ) {
        // The elvis branch runs when the controller failed to instantiate and is null.
        postPurchaseSDKController?.run {
            if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                reportSdkNotAvailable(sdkDisabled = true, PostPurchaseAction.PostPurchaseAuthorizationRequest.name)
                // This return exits authorizationRequest itself, not just the lambda, so the
                // disabled case is reported once, with sdkDisabled = true.
                return
            }
            authorize(clientId, scope, redirectUri, locale, state, loginHint, responseType)
        } ?: reportSdkNotAvailable(sdkDisabled = false, PostPurchaseAction.PostPurchaseAuthorizationRequest.name)
    }

    /**
     * Defines the environment.
     */
    override var environment: KlarnaEnvironment?
        get() = dependencyContainer.provideIntegrationController().environment
        set(value) = dependencyContainer.provideIntegrationController()
            .setEnvironment(value, dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Defines a custom object implementing `KlarnaEventHandler` interface.
     */
    override var eventHandler: KlarnaEventHandler?
        get() = dependencyContainer.provideIntegrationController().eventHandler
        set(value) = dependencyContainer.provideIntegrationController()
            .setEventHandler(this, value, dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Defines the maximum log level which will be delivered to the SDK event listener.
     */
    override var loggingLevel: KlarnaLoggingLevel
        get() = dependencyContainer.provideIntegrationController().loggingLevel
        set(value) {
            dependencyContainer.provideIntegrationController().loggingLevel = value
        }

    /**
     * Defines the available Klarna product components.
     */
    override val products: Set<KlarnaProduct>
        get() = dependencyContainer.provideIntegrationController().products

    /**
     * Defines the region
     */
    override var region: KlarnaRegion?
        get() = dependencyContainer.provideIntegrationController().region
        set(value) = dependencyContainer.provideIntegrationController()
            .setRegion(value, dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Defines the resource endpoint
     */
    override var resourceEndpoint: KlarnaResourceEndpoint
        get() = dependencyContainer.provideIntegrationController().resourceEndpoint
        set(value) = dependencyContainer.provideIntegrationController().setResourceEndpoint(
            value,
            dependencyContainer.provideAnalyticsLoggerDelegate()
        )

    /**
     * Defines the return URL
     */
    override var returnURL: String?
        get() = dependencyContainer.provideIntegrationController().returnURL
        set(value) {
            // Assigning null is ignored: the previous return URL stays in place and cannot be
            // cleared through this property.
            if (value != null) {
                dependencyContainer.provideIntegrationController().setReturnURL(
                    value,
                    dependencyContainer.provideAnalyticsLoggerDelegate()
                )
            }
        }

    /**
     * Defines the optional theme.
     */
    override var theme: KlarnaTheme
        get() = dependencyContainer.provideIntegrationController().theme
        set(value) = dependencyContainer.provideIntegrationController()
            .setTheme(value, dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Initialize the Klarna Post-Purchase SDK component using the provided locale, purchase country and optional design.
     *
     * @param locale: Customer locale
     * @param purchaseCountry: Purchase country
     * @param design: Optional design id
     */
    @JvmOverloads
    fun initialize(locale: String, purchaseCountry: String, design: String? = null) {
        postPurchaseSDKController?.run {
            if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                reportSdkNotAvailable(sdkDisabled = true, PostPurchaseAction.PostPurchaseInitialize.name)
                return
            }
            initialize(locale, purchaseCountry, design)
        } ?: reportSdkNotAvailable(sdkDisabled = false, PostPurchaseAction.PostPurchaseInitialize.name)
    }

    /**
     * Helper for invoking callback on internal errors
     */
    internal fun notifyError(error: KlarnaPostPurchaseError) {
        // The callback is held weakly, so if the host no longer references it, the error is
        // dropped without notice.
        callback?.onError(this, error)
    }

    /**
     * Remove the callback
     */
    fun removeCallback(callback: KlarnaPostPurchaseSDKCallback) {
        postPurchaseSDKController?.run {
            if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                reportSdkNotAvailable(sdkDisabled = true, "removeCallback")
                return
            }
            // Clears the callback only when the given instance is the one registered; passing
            // another instance leaves it in place. The removal event is logged either way.
            if (this@KlarnaPostPurchaseSDK.callback == callback) {
                this@KlarnaPostPurchaseSDK.callback = null
            }
            dependencyContainer.provideAnalyticsManager().logAnalyticEvent(
                createEvent(Analytics.Event.MERCHANT_CALLBACK_REMOVED)
                    .add(MerchantCallbackInstancePayload.from(KlarnaPostPurchaseSDKCallback::class.java))
            )
        } ?: reportSdkNotAvailable(sdkDisabled = false, "removeCallback")
    }

    /**
     * Render the operation
     */
    @JvmOverloads
    fun renderOperation(
        operationToken: String,
        locale: String? = null,
        redirectUri: String? = null
    ) {
        postPurchaseSDKController?.run {
            if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                reportSdkNotAvailable(sdkDisabled = true, PostPurchaseAction.PostPurchaseRenderOperation.name)
                return
            }
            renderOperation(operationToken, locale, redirectUri)
        } ?: reportSdkNotAvailable(sdkDisabled = false, PostPurchaseAction.PostPurchaseRenderOperation.name)
    }

    /**
     * Sets the callback for Klarna Post-Purchase SDK events.
     */
    fun setCallback(callback: KlarnaPostPurchaseSDKCallback) {
        // The callback is stored before the controller is checked, so it is kept even when the SDK
        // is disabled or failed to instantiate.
        if (this@KlarnaPostPurchaseSDK.callback != callback) {
            this@KlarnaPostPurchaseSDK.callback = callback
        }
        postPurchaseSDKController?.run {
            dependencyContainer.provideAnalyticsManager()
                .logAnalyticEvent(
                    createEvent(Analytics.Event.MERCHANT_CALLBACK_SET)
                        .add(MerchantCallbackInstancePayload.from(KlarnaPostPurchaseSDKCallback::class.java))
                )
            // The MERCHANT_CALLBACK_SET event above is logged before this check, so setting a
            // callback is recorded even when the SDK is disabled.
            if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                reportSdkNotAvailable(sdkDisabled = true, "setCallback")
                return
            }
        } ?: reportSdkNotAvailable(sdkDisabled = false, "setCallback")
    }

    /**
     * Notify an SdkNotAvailable error
     */
    private fun reportSdkNotAvailable(
        sdkDisabled: Boolean,
        action: String,
        error: String? = null
    ) {
        // The error carries the current session id from the integration controller.
        val sdkNotAvailable = KlarnaPostPurchaseError(
            "SdkNotAvailable",
            "Klarna SDK is not available at this moment. Please try again later.",
            null,
            true,
            dependencyContainer.provideIntegrationController().sessionId
        )
        // The host callback is notified before the error is forwarded to the integration
        // controller with the action name and the optional cause message.
        notifyError(sdkNotAvailable)
        dependencyContainer.provideIntegrationController().sendSdkNotAvailableError(
            sdkNotAvailable,
            sdkDisabled,
            action,
            error,
            dependencyContainer.provideAnalyticsLoggerDelegate()
        )
    }
}
