/*
 * A ConstraintLayout button that, when built with options, sets up an ExpressCheckoutController
 * and a renderer from one shared dependency container, draws itself and sends taps to the
 * controller's authorize. Whether the SDK is disabled is checked at construction and again on each
 * tap. When it is disabled, sdkNotAvailableError sends a fatal error through the integration
 * controller and the controller, and the button neither renders nor authorizes. Attach, detach,
 * click and initialization each log an analytics event built from button, session and view
 * payloads. Measuring is bounded by sizes from the renderer and falls back to the default when
 * there is none.
 */
package com.selviren.mobile.sdk.api.expresscheckout

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.selviren.mobile.R
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackInstancePayload
import com.selviren.mobile.sdk.core.analytics.model.payload.general.ViewPayload
import com.selviren.mobile.sdk.core.expresscheckout.ExpressCheckoutController
import com.selviren.mobile.sdk.core.expresscheckout.ExpressCheckoutDefaultValues
import com.selviren.mobile.sdk.core.expresscheckout.KlarnaExpressCheckoutSessionType
import com.selviren.mobile.sdk.core.expresscheckout.analytics.payload.ExpressCheckoutButtonPayload
import com.selviren.mobile.sdk.core.expresscheckout.analytics.payload.ExpressCheckoutSessionPayload
import com.selviren.mobile.sdk.core.expresscheckout.di.ExpressCheckoutDependencyContainer
import com.selviren.mobile.sdk.core.expresscheckout.di.ExpressCheckoutDependencyContainerFactory
import com.selviren.mobile.sdk.core.expresscheckout.renderer.ExpressCheckoutButtonRenderer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.ui.SingleClickListener
import com.selviren.mobile.sdk.core.util.platform.onMeasureWithBoundedSize

open class KlarnaExpressCheckoutButton : ConstraintLayout {

    /**
     * Built as a field initializer, so it exists before any constructor body runs and is shared by
     * the controller, renderer, analytics and error reporting.
     */
    private val dependencyContainer: ExpressCheckoutDependencyContainer =
        ExpressCheckoutDependencyContainerFactory.create(
            Integration.ExpressCheckout,
            IntegrationIdentifiers.generateIdenticalIdentifiers(),
            this
        )

    /**
     * Stays null for a view built with only a Context; every use goes through ?. so such a view
     * never authorizes and reports null session fields.
     */
    internal var controller: ExpressCheckoutController? = null

    /**
     * Null when only the Context constructor ran or the SDK was disabled at construction.
     */
    private var renderer: ExpressCheckoutButtonRenderer? = null

    /**
     * Leaves controller and renderer null and installs no click handling.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, options: KlarnaExpressCheckoutButtonOptions) : this(context) {
        // A fixed id is assigned only when the caller has set none, so a caller-chosen id is kept.
        if (this.id == View.NO_ID) {
            this.id = R.id.kec_klarna_inapp_sdk
        }
        // The controller is stored before the disabled check so that sdkNotAvailableError can pass
        // its error to it.
        val inAppSDKController = ExpressCheckoutController(dependencyContainer, context, options)
        this.controller = inAppSDKController
        // Returning here skips renderer creation, click setup, the first render and the
        // initialized event, leaving a view that measures with the default rules.
        if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
            sdkNotAvailableError(sdkDisabled = true, action = "instantiate")
            return
        }
        // The renderer has to exist before refreshRenderer draws and before trackInitialized reads
        // its shape, theme and style.
        createRenderer(options)
        setupClick()
        refreshRenderer()
        trackInitialized()
    }

    /**
     * Gives the type string for a client-side or server-side session and null for any other
     * options subtype.
     */
    private fun getSessionType(): String? {
        controller?.sessionOptions?.run {
            return when (this) {
                is KlarnaExpressCheckoutSessionOptions.ClientSideSession -> KlarnaExpressCheckoutSessionType.CLIENT_SIDE_SESSION.type
                is KlarnaExpressCheckoutSessionOptions.ServerSideSession -> KlarnaExpressCheckoutSessionType.SERVER_SIDE_SESSION.type
                else -> null
            }
        }
        // Reached only when the controller or its sessionOptions is null, because the return
        // inside run leaves the whole method.
        return null
    }

    /**
     * Will set single click listener to the button and forward the click to merchant's [onClick].
     * @param onClick the [View.OnClickListener] which would be delivered normally.
     */
    private fun setupClick(onClick: View.OnClickListener? = null) {
        // super is used because calling the overridden setOnClickListener would loop back into
        // setupClick.
        super.setOnClickListener(
            // Prevent user from double-tapping the button
            SingleClickListener { view ->
                trackClicked()

                // When disabled, the error is reported and neither authorization nor the merchant
                // listener runs.
                if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                    sdkNotAvailableError(sdkDisabled = true, action = "onClick")
                    return@SingleClickListener
                }

                // Authorization starts before the merchant's own listener is called.
                forwardClick()
                onClick?.onClick(view)
            }
        )
    }

    internal fun createRenderer(kecOptions: KlarnaExpressCheckoutButtonOptions) {
        // Repeat calls keep the first renderer and ignore the new options.
        if (renderer == null) {
            val styleConfiguration = kecOptions.styleConfiguration

            // Each of theme, shape and style falls back on its own; options that set only a theme
            // get that theme with the default shape and style.
            val buttonTheme = styleConfiguration?.theme ?: ExpressCheckoutDefaultValues.buttonTheme
            val buttonShape = styleConfiguration?.shape ?: ExpressCheckoutDefaultValues.buttonShape
            val buttonStyle = styleConfiguration?.style ?: ExpressCheckoutDefaultValues.buttonStyle
            // This fallback applies to the renderer only; the button payload reports
            // controller.locale, which falls back to the same value.
            val locale = kecOptions.locale ?: "en-US"
            renderer = ExpressCheckoutButtonRenderer(
                dependencyContainer,
                this,
                buttonTheme,
                buttonShape,
                buttonStyle,
                locale
            )
        }
    }

    /**
     * Without a renderer, shape, theme and style are null; the locale comes from the controller.
     */
    private fun buildButtonPayload(): ExpressCheckoutButtonPayload {
        return ExpressCheckoutButtonPayload(
            controller?.locale,
            renderer?.buttonShape,
            renderer?.buttonTheme,
            renderer?.buttonStyle
        )
    }

    /**
     * Every field is null when there is no controller.
     */
    private fun buildSessionPayload(): ExpressCheckoutSessionPayload {
        val sessionOptions = controller?.sessionOptions
        val autoFinalize = sessionOptions?.autoFinalize
        val collectShippingAddress = sessionOptions?.collectShippingAddress
        val sessionData = sessionOptions?.sessionData
        val sessionType = getSessionType()
        val clientId = controller?.clientId
        val clientToken = controller?.clientToken
        val clientTokenSessionId = controller?.clientTokenSessionId

        return ExpressCheckoutSessionPayload(
            autoFinalize = autoFinalize,
            collectShippingAddress = collectShippingAddress,
            sessionData = sessionData,
            sessionType = sessionType,
            clientId = clientId,
            clientToken = clientToken,
            clientTokenSessionId = clientTokenSessionId
        )
    }

    /**
     * Does nothing and returns null when there is no renderer.
     */
    internal fun refreshRenderer() = renderer?.render()

    private fun trackAttached() {
        trackEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_BUTTON_ATTACHED)
                .add(buildButtonPayload())
                .add(ViewPayload.from(this))
        )
    }

    private fun trackClicked() {
        trackEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_BUTTON_CLICKED)
                .add(buildButtonPayload())
                .add(ViewPayload.from(this))
        )
    }

    private fun trackDetached() {
        trackEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_BUTTON_DETACHED)
                .add(buildButtonPayload())
                .add(ViewPayload.from(this))
        )
    }

    /**
     * Called only from the options constructor after the first render; unlike the other events it
     * adds the session payload and the callback interface class.
     */
    private fun trackInitialized() {
        trackEvent(
            createEvent(Analytics.Event.EXPRESS_CHECKOUT_BUTTON_INITIALIZED)
                .add(buildButtonPayload())
                .add(buildSessionPayload())
                .add(ViewPayload.from(this))
                .add(MerchantCallbackInstancePayload.from(KlarnaExpressCheckoutButtonCallback::class.java))
        )
    }

    /**
     * Logged on every attach, so a view that is attached again logs again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        trackAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        trackDetached()
    }

    /**
     * With a renderer, the specs passed to super are replaced by ones bounded by the logo width,
     * the renderer's maximum width, the computed height and the maximum height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        renderer?.apply {
            val logoWidth = calculateLogoWidth()
            val height = calculateHeight()
            onMeasureWithBoundedSize(
                widthMeasureSpec,
                heightMeasureSpec,
                logoWidth,
                maxWidth,
                height,
                maxHeight,
            ).let { (width, height) ->
                super.onMeasure(width, height)
            }
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Any merchant listener is wrapped by setupClick rather than replacing the internal handler,
     * so even null keeps single-click filtering, tracking and authorization.
     */
    override fun setOnClickListener(onClick: OnClickListener?) = setupClick(onClick)

    private fun forwardClick() {
        controller?.authorize()
    }

    /**
     * Public entry that builds a fatal SdkNotAvailable error carrying the integration controller's
     * session id, sends it with the analytics logger, then passes it to the controller's onError;
     * that last step is skipped when there is no controller.
     */
    fun sdkNotAvailableError(sdkDisabled: Boolean, action: String? = null, error: String? = null) {
        val errorName = "SdkNotAvailable"
        val errorMessage = "Klarna SDK is not available at this moment. Please try again later."
        val isFatal = true
        val sessionId = dependencyContainer.provideIntegrationController().sessionId
        val sdkNotAvailableError = KlarnaExpressCheckoutError(errorName, errorMessage, isFatal, sessionId)
        dependencyContainer.provideIntegrationController().sendSdkNotAvailableError(
            sdkNotAvailableError,
            sdkDisabled,
            action,
            error,
            dependencyContainer.provideAnalyticsLoggerDelegate()
        )
        controller?.onError(sdkNotAvailableError)
    }

    /**
     * Every analytics event goes through the container's logger delegate.
     */
    private fun trackEvent(
        event: AnalyticsEvent.Builder
    ) {
        dependencyContainer.provideAnalyticsLoggerDelegate().logEvent(event)
    }
}
