/*
 * Provides a sign-in button view that is configured from XML attributes, constructor arguments or
 * property setters, and that starts an authorization flow when tapped. A dependency container
 * created for each instance supplies the integration controller, the view manager, the assets
 * controller and the analytics logger. The integration controller stores environment, region,
 * theme, resource endpoint, return URL, event handler and logging level. Construction sets
 * defaults, reads attributes, creates a SignInController and, unless the assets controller reports
 * the SDK disabled, a SignInButtonRenderer that observes the controller's authorization state and
 * draws the button. Visual properties live in the renderer and trigger a re-render when they
 * change; lifecycle callbacks log analytics and add or remove the renderer's observer, and
 * instance state round-trips through a Bundle.
 */
package com.selviren.mobile.sdk.api.signin

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.api.component.KlarnaSingleComponent
import com.selviren.mobile.sdk.api.component.KlarnaStandaloneComponent
import com.selviren.mobile.sdk.api.expressbutton.ErrorMessageFormatter
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.general.ViewPayload
import com.selviren.mobile.sdk.core.authorization.AuthorizationClientType
import com.selviren.mobile.sdk.core.authorization.AuthorizationSessionData
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.signin.SignInController
import com.selviren.mobile.sdk.core.signin.analytics.payload.SignInButtonPayload
import com.selviren.mobile.sdk.core.signin.analytics.payload.SignInPayload
import com.selviren.mobile.sdk.core.signin.di.SignInDependencyContainer
import com.selviren.mobile.sdk.core.signin.di.SignInDependencyContainerFactory
import com.selviren.mobile.sdk.core.signin.renderer.SignInButtonRenderer
import com.selviren.mobile.sdk.core.ui.SingleClickListener
import com.selviren.mobile.sdk.core.util.getInstanceID
import com.selviren.mobile.sdk.core.util.platform.getButtonLabel
import com.selviren.mobile.sdk.core.util.platform.getButtonShape
import com.selviren.mobile.sdk.core.util.platform.getButtonTheme
import com.selviren.mobile.sdk.core.util.platform.getEnvironment
import com.selviren.mobile.sdk.core.util.platform.getLoggingLevel
import com.selviren.mobile.sdk.core.util.platform.getOptionalStringValue
import com.selviren.mobile.sdk.core.util.platform.getRegion
import com.selviren.mobile.sdk.core.util.platform.getResourceEndpoint
import com.selviren.mobile.sdk.core.util.platform.getStringValue
import com.selviren.mobile.sdk.core.util.platform.getTheme
import com.selviren.mobile.sdk.core.util.platform.findActivity
import com.selviren.mobile.sdk.core.util.platform.onMeasureWithBoundedSize
import com.selviren.mobile.sdk.core.util.platform.setOnSingleClickListener

/**
 * Class to represent a Sign In with Klarna Button view in the public API.
 */
public open class KlarnaSignInButton
/**
 * JvmOverloads generates Java constructors with trailing defaults, so the (Context), (Context,
 * AttributeSet) and (Context, AttributeSet, Int) forms used by layout inflation exist. The
 * remaining parameters act only as fallbacks: wherever an XML attribute is present, init and
 * applyAttributes prefer it.
 */
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    clientId: String? = null,
    scope: String? = null,
    market: String? = null,
    locale: String? = null,
    eventHandler: KlarnaEventHandler? = null,
    environment: KlarnaEnvironment? = null,
    region: KlarnaRegion? = null,
    theme: KlarnaTheme? = null,
    resourceEndpoint: KlarnaResourceEndpoint? = null,
    returnURL: String? = null,
    loggingLevel: KlarnaLoggingLevel? = null,
    tokenizationCallback: KlarnaSignInTokenizationCallback? = null
) : ConstraintLayout(context, attrs, defStyleAttr), KlarnaSingleComponent, KlarnaStandaloneComponent {

    // Bundle keys shared by onSaveInstanceState and restoreState. Each key must stay unique and
    // identical in both places. Otherwise a restored value is read as missing, which gives null
    // for strings and serializables, 0 for ints and false for booleans.
    public companion object {
        public const val KEY_SUPER_STATE: String = "KEY_SIGN_IN_SUPER_STATE"
        public const val KEY_CLIENT_ID: String = "KEY_SIGN_IN_CLIENT_ID"
        public const val KEY_SCOPE: String = "KEY_SIGN_IN_SCOPE"
        public const val KEY_MARKET: String = "KEY_SIGN_IN_MARKET"
        public const val KEY_LOCALE: String = "KEY_SIGN_IN_LOCALE"
        public const val KEY_WIDTH: String = "KEY_SIGN_IN_WIDTH"
        public const val KEY_HEIGHT: String = "KEY_SIGN_IN_HEIGHT"
        public const val KEY_VISIBILITY: String = "KEY_SIGN_IN_VISIBILITY"
        public const val KEY_ENABLED: String = "KEY_SIGN_IN_ENABLED"
        public const val KEY_REGION: String = "KEY_SIGN_IN_REGION"
        public const val KEY_THEME: String = "KEY_SIGN_IN_THEME"
        public const val KEY_BUTTON_THEME: String = "KEY_SIGN_IN_BUTTON_THEME"
        public const val KEY_BUTTON_SHAPE: String = "KEY_SIGN_IN_BUTTON_SHAPE"
        public const val KEY_BUTTON_LABEL: String = "KEY_SIGN_IN_BUTTON_LABEL"
        public const val KEY_ENVIRONMENT: String = "KEY_SIGN_IN_ENVIRONMENT"
        public const val KEY_RESOURCE_ENDPOINT: String = "KEY_SIGN_IN_RESOURCE_ENDPOINT"
        public const val KEY_RETURN_URL: String = "KEY_SIGN_IN_RETURN_URL"
        public const val KEY_BUTTON_LOGO_ALIGNMENT: String = "KEY_SIGN_IN_BUTTON_LOGO_ALIGNMENT"
    }

    /**
     * The Klarna products used by this integration.
     */
    final override val products: Set<KlarnaProduct> = KlarnaProduct.KLARNA_SIGN_IN.toSet()

    // region dependency injection
    private val dependencyContainer: SignInDependencyContainer =
        SignInDependencyContainerFactory.create(
            integration = Integration.SignInButton,
            integrationIdentifiers = IntegrationIdentifiers.generateIdenticalIdentifiers()
        )
    // endregion

    // region properties
    internal var controller: SignInController? = null
    // Stays null when the SDK is disabled during construction. Every use goes through a safe call,
    // so the visual setters then do nothing and their getters return the hard-coded fallbacks.
    private var renderer: SignInButtonRenderer? = null

    /**
     * If the merchant modified the clientId after instantiating the button manually,
     * we validate the clientId string right after the merchant is assigning the value.
     */
    public var clientId: String? = null
        set(value) {
            // Comparing before assigning skips revalidation when the same value is set again, for
            // example on restore. While controller is still null, which is the case when init
            // assigns this property, the value is stored without validation.
            if (field != value) {
                field = value
                controller?.validateClientId(value, null)
            }
        }

    /**
     * If the merchant modified the scope after instantiating the button manually,
     * we validate the scope string right after the merchant is assigning the value.
     */
    public var scope: String? = null
        set(value) {
            // Same rule as clientId: validation runs only on an actual change and only once a
            // controller exists.
            if (field != value) {
                field = value
                controller?.validateScope(value, null)
            }
        }

    /**
     * If the merchant modified the market after instantiating the button manually,
     * we validate the market string right after the merchant is assigning the value.
     */
    public var market: String? = null
        set(value) {
            // Same rule as clientId: validation runs only on an actual change and only once a
            // controller exists.
            if (field != value) {
                field = value
                controller?.validateMarket(value, null)
            }
        }

    /**
     * If the merchant modified the locale after instantiating the button manually,
     * we change the language of the rendered label without interfering the current state of the button.
     */
    public var locale: String? = null
        set(value) {
            // The labels are looked up for the new value, not the old field. Each label is applied
            // only when the controller returns non-null text that differs from what the renderer
            // already holds, and at most one render happens. For example, if only the
            // continue-with text changes, invalidate becomes true and render runs once.
            if (field != value) {
                field = value
                var invalidate = false
                controller?.let {
                    val defaultLabel: String? = it.getContinueLabel(locale = value)
                    defaultLabel?.let { label ->
                        if (renderer?.defaultText != label) {
                            renderer?.defaultText = label
                            invalidate = true
                        }
                    }
                }
                controller?.let {
                    val continueText: String? = it.getContinueWithLabel(locale = value)
                    continueText?.let { label ->
                        if (renderer?.continueText != label) {
                            renderer?.continueText = label
                            invalidate = true
                        }
                    }
                }
                // Deferring the render until both texts are updated avoids drawing a
                // half-localized button twice.
                if (invalidate) {
                    renderer?.render()
                }
            }
        }

    /**
     * Define where the button's logo is going to be aligned.
     */
    public var buttonLogoAlignment: KlarnaSignInButtonLogoAlignment = KlarnaSignInButtonLogoAlignment.LEFT
        set(value) {
            // The field is stored even while renderer is null, so a value set early still reaches
            // the renderer constructor in init. Rendering happens only when the renderer exists
            // and its alignment actually differs.
            field = value
            if (renderer?.logoAlignment != value) {
                renderer?.logoAlignment = value
                renderer?.render()
            }
        }

    /**
     * Define the label of the Sign In with Klarna Button.
     */
    public var buttonLabel: KlarnaButtonLabel
        get() = renderer?.buttonLabel ?: KlarnaButtonLabel.KLARNA_PRODUCT
        set(value) {
            // Unlike the logo alignment, the label has no backing field and lives only in the
            // renderer. A value set while renderer is null is dropped, and the getter then reports
            // KLARNA_PRODUCT.
            if (renderer?.buttonLabel != value) {
                renderer?.buttonLabel = value
                renderer?.render()
            }
        }

    /**
     * Define the shape of the Sign In with Klarna Button.
     */
    public var buttonShape: KlarnaButtonShape
        get() = renderer?.buttonShape ?: KlarnaButtonShape.ROUNDED_RECT
        set(value) {
            // No backing field: without a renderer the value is dropped and the getter reports
            // ROUNDED_RECT.
            if (renderer?.buttonShape != value) {
                renderer?.buttonShape = value
                renderer?.render()
            }
        }

    /**
     * Define the theme of the Sign In with Klarna Button.
     */
    public var buttonTheme: KlarnaButtonTheme
        get() = renderer?.buttonTheme ?: KlarnaButtonTheme.KLARNA
        set(value) {
            // No backing field: without a renderer the value is dropped and the getter reports
            // KLARNA.
            if (renderer?.buttonTheme != value) {
                renderer?.buttonTheme = value
                renderer?.render()
            }
        }
    // endregion

    // region dependencies
    final override var environment: KlarnaEnvironment?
        get() = dependencyContainer.provideIntegrationController().environment
        set(value) {
            // The dependency properties keep no state in this view. Reads and writes go to the
            // integration controller. Setters pass the analytics logger delegate, while init
            // passes null when it installs defaults.
            val analytics = dependencyContainer.provideAnalyticsLoggerDelegate()
            dependencyContainer.provideIntegrationController().setEnvironment(value, analytics)
        }

    final override var eventHandler: KlarnaEventHandler?
        get() = dependencyContainer.provideIntegrationController().eventHandler
        set(value) {
            val analytics = dependencyContainer.provideAnalyticsLoggerDelegate()
            // This view is passed along as the component the handler belongs to.
            dependencyContainer.provideIntegrationController().setEventHandler(this, value, analytics)
        }

    final override var loggingLevel: KlarnaLoggingLevel
        get() = dependencyContainer.provideIntegrationController().loggingLevel
        set(value) {
            // Assigned directly on the integration controller, with no analytics delegate
            // involved.
            dependencyContainer.provideIntegrationController().loggingLevel = value
        }

    final override var region: KlarnaRegion?
        get() = dependencyContainer.provideIntegrationController().region
        set(value) {
            val analytics = dependencyContainer.provideAnalyticsLoggerDelegate()
            dependencyContainer.provideIntegrationController().setRegion(value, analytics)
        }

    final override var resourceEndpoint: KlarnaResourceEndpoint
        get() = dependencyContainer.provideIntegrationController().resourceEndpoint
        set(value) {
            val analytics = dependencyContainer.provideAnalyticsLoggerDelegate()
            dependencyContainer.provideIntegrationController().setResourceEndpoint(value, analytics)
        }

    final override var returnURL: String?
        get() = dependencyContainer.provideIntegrationController().returnURL
        set(value) {
            // A non-null URL is stored only when a controller exists and validateReturnUrl returns
            // true; otherwise the previous URL stays. Null skips validation and always clears the
            // stored URL.
            if (value != null) {
                if (controller?.validateReturnUrl(value, null) == true) {
                    val analytics = dependencyContainer.provideAnalyticsLoggerDelegate()
                    dependencyContainer.provideIntegrationController().setReturnURL(value, analytics)
                }
            } else {
                val analytics = dependencyContainer.provideAnalyticsLoggerDelegate()
                dependencyContainer.provideIntegrationController().setReturnURL(null, analytics)
            }
        }

    final override var theme: KlarnaTheme
        get() = dependencyContainer.provideIntegrationController().theme
        set(value) {
            val analytics = dependencyContainer.provideAnalyticsLoggerDelegate()
            dependencyContainer.provideIntegrationController().setTheme(value, analytics)
        }
    // endregion

    // region init
    init {
        // Defaults are installed before any attribute or argument is read. Later steps therefore
        // only override values they actually find, and every dependency has a value even if
        // construction stops early.
        dependencyContainer.provideIntegrationController().setEnvironment(KlarnaEnvironment.getDefault(), null)
        dependencyContainer.provideIntegrationController().setRegion(KlarnaRegion.getDefault(), null)
        dependencyContainer.provideIntegrationController().setTheme(KlarnaTheme.getDefault(), null)
        dependencyContainer.provideIntegrationController().setResourceEndpoint(KlarnaResourceEndpoint.getDefault(), null)
        // Hands the view manager this view's context before anything that might need it, such as
        // the controller below.
        dependencyContainer.provideViewManager().setContext(context)
        // Goes through the property setter, so the handler lands in the integration controller
        // with this view as its component.
        this.eventHandler = eventHandler
        // Set id value if missing
        if (id == View.NO_ID) {
            // Gives the view a fixed id when none was set, because Android saves and restores a
            // view's instance state only for views that have an id.
            id = R.id.klarna_sign_in_button_klarna_inapp_sdk
        }
        // Gather clientId
        val clientIdValue = getStringAttribute(attrs, R.styleable.KlarnaSignInButton_KlarnaSignInButtonClientId)
            ?: clientId
        // The XML attribute wins over the constructor argument. For example, attribute "abc" with
        // argument "xyz" gives "abc"; with no attribute the argument is used, even if it is null.
        // The controller does not exist yet, so the setter stores the value without validating it.
        this.clientId = clientIdValue
        // Gather scope
        val scopeValue = getStringAttribute(attrs, R.styleable.KlarnaSignInButton_KlarnaSignInButtonScope)
            ?: scope
        // Same precedence as clientId; stored without validation because controller is still null.
        this.scope = scopeValue
        // Gather market
        val marketValue = getStringAttribute(attrs, R.styleable.KlarnaSignInButton_KlarnaSignInButtonMarket)
            ?: market
        // Same precedence as clientId; stored without validation because controller is still null.
        this.market = marketValue

        // Instantiate controller
        try {
            // Any Throwable during creation is reported as SDK not available with action
            // "instantiate" and sdkDisabled false. The controller then stays null, construction
            // continues, and every later controller call is skipped.
            controller = SignInController(
                dependencyContainer = dependencyContainer,
                klarnaComponent = this,
                context = context,
                tokenizationCallback = tokenizationCallback
            )
        } catch (e: Throwable) {
            reportSdkNotAvailable(false, "instantiate", e.message)
        }

        // Registers this view as the integration view only after the controller has been
        // attempted, whether or not creation succeeded.
        dependencyContainer.provideViewManager().setIntegrationView(this)

        // When disabled, no renderer is created and locale is not read. The remaining attributes
        // are not applied, no configuration is fetched and no click listener is installed.
        // Otherwise the renderer is built from the current visual properties. These are still the
        // getter fallbacks, because renderer was null while they were read; the exception is logo
        // alignment, which comes from its field. The new renderer is then subscribed to the
        // authorization state.
        if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
            // Do nothing if SDK is not available
            reportSdkNotAvailable(sdkDisabled = true, action = "instantiate")
        } else {
            // Set Sign In View Renderer and observer of Authorization State
            renderer = SignInButtonRenderer(
                dependencyContainer = dependencyContainer,
                buttonView = this,
                buttonTheme = buttonTheme,
                buttonShape = buttonShape,
                buttonLabel = buttonLabel,
                logoAlignment = buttonLogoAlignment
            ).also { signInRenderer ->
                controller?.authorizationState?.observeForever(signInRenderer)
            }

            // Track analytics event, after the gathering of theme and shape values
            val activityPresenterName = findActivity()?.javaClass?.name
            // Built after the renderer exists, so theme, shape and label come from it. Locale is
            // still null here unless it was set elsewhere, because it is gathered below.
            val payload = SignInButtonPayload(
                theme = buttonTheme,
                shape = buttonShape,
                label = buttonLabel,
                locale = this.locale,
                activityName = activityPresenterName,
                instanceId = getInstanceID()
            )
            // Logs the initialized event once per construction, and only when the SDK is not
            // disabled.
            logAnalyticsEvent(createEvent(Analytics.Event.SIGN_IN_BUTTON_INITIALIZED).add(payload))

            // Gather locale
            val localeValue = getStringAttribute(attrs, R.styleable.KlarnaSignInButton_KlarnaSignInButtonLocale)
                ?: locale
            // Locale is set only after the renderer exists so its setter can push localized label
            // texts into it; set earlier, the renderer safe calls would skip them. The steps that
            // follow apply the remaining attributes, start fetching the configuration, install the
            // click handler and draw the button.
            this.locale = localeValue

            // Gather rest configuration
            applyAttributes(
                attrs = attrs,
                environment = environment,
                region = region,
                theme = theme,
                resourceEndpoint = resourceEndpoint,
                returnURL = returnURL,
                loggingLevel = loggingLevel
            )

            // Start configuration processing
            controller?.fetchConfiguration()

            // Configure behaviour, when button is clicked.
            setupClick()

            // Trigger render of inner contents
            renderer?.render()
        }
    }

    /**
     * Add single click listener on the View.
     */
    private fun setupClick() {
        // The click handler reads clientId, scope, market, locale and returnURL at click time, not
        // at construction. It logs a clicked event and notifies the merchant event handler. Then,
        // if a controller exists and the SDK is still enabled, it validates the parameters and
        // authorizes.
        setOnSingleClickListener(
            listener = SingleClickListener {
                // This session has no default scopes and is used only for the analytics payload
                // and for validateSignInParams. The session passed to authorize is built again
                // with "openid" as its default scope, so the two can differ in scopes.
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
                // Track analytics event, after the gathering of theme, shape and label values
                run {
                    // findActivity may return null, for example when the context is not an
                    // activity, and the payload then carries a null activity name.
                    val activityPresenterName = findActivity()?.javaClass?.name
                    val payload = SignInButtonPayload(
                        theme = buttonTheme,
                        shape = buttonShape,
                        label = buttonLabel,
                        locale = locale,
                        activityName = activityPresenterName,
                        instanceId = getInstanceID()
                    )
                    // Combines the button payload with a sign-in payload built from the session
                    // data and the current authorization state value, which may be null.
                    logAnalyticsEvent(
                        createEvent(Analytics.Event.SIGN_IN_BUTTON_CLICKED)
                            .add(payload)
                            .add(
                                SignInPayload.create(
                                    signInAuthorizationSessionData,
                                    controller?.authorizationState?.value
                                )
                            )
                    )
                }

                // Send event to merchant, informing that the user tapped the button
                dependencyContainer.provideIntegrationController().sendEventToEventHandler(
                    KlarnaProductEvent(
                        action = "KlarnaSignInUserTappedButton",
                        products = products,
                        params = emptyMap(),
                        sessionId = dependencyContainer.provideIntegrationController().sessionId
                    ),
                    analyticsLoggerDelegate = dependencyContainer.provideAnalyticsLoggerDelegate()
                )

                // Do nothing if SDK is not available
                controller?.let { controller ->
                    if (dependencyContainer.provideAssetsController().isSdkDisabled()) {
                        // The disabled check repeats at click time because it is checked again
                        // after construction. The tap event has already been sent to the merchant
                        // handler at this point. The return leaves only the click lambda.
                        reportSdkNotAvailable(sdkDisabled = true, action = "onClick")
                        return@SingleClickListener
                    }

                    // Trigger authorization
                    if (controller.validateSignInParams(signInAuthorizationSessionData)) {
                        // OIDC authorization
                        controller.authorize(
                            signInSession = AuthorizationSessionData.from(
                                clientId = clientId,
                                scope = scope,
                                defaultScopes = listOf("openid"),
                                market = market,
                                locale = locale,
                                redirectUrl = returnURL,
                                funnelId = dependencyContainer.provideIntegrationController().sessionId,
                                authorizationClientType = AuthorizationClientType.PUBLIC
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * On [KlarnaSignInButton] attached to window, we track the corresponding analytics event.
     */
    public override fun onAttachedToWindow() {
        // Re-subscribes the renderer because onDetachedFromWindow removes it, so a view that is
        // detached and attached again resumes receiving authorization state. Registering the same
        // observer again with LiveData.observeForever does not add a second subscription, so the
        // first attach after init is harmless.
        super.onAttachedToWindow()
        renderer?.let {
            controller?.authorizationState?.observeForever(it)
        }
        val activityPresenterName = findActivity()?.javaClass?.name
        val payload = SignInButtonPayload(
            theme = buttonTheme,
            shape = buttonShape,
            label = buttonLabel,
            locale = locale,
            activityName = activityPresenterName,
            instanceId = getInstanceID()
        )
        // The attached event carries both the generic view payload and the button-specific
        // payload.
        logAnalyticsEvent(
            createEvent(Analytics.Event.SIGN_IN_BUTTON_ATTACHED)
                .add(ViewPayload.from(this))
                .add(payload)
        )
    }

    /**
     * On [KlarnaSignInButton] detached from window, we track the corresponding analytics event.
     */
    public override fun onDetachedFromWindow() {
        // The detached event is logged before the observer is removed, with the same payloads as
        // the attached event.
        super.onDetachedFromWindow()
        val activityPresenterName = findActivity()?.javaClass?.name
        val payload = SignInButtonPayload(
            theme = buttonTheme,
            shape = buttonShape,
            label = buttonLabel,
            locale = locale,
            activityName = activityPresenterName,
            instanceId = getInstanceID()
        )
        logAnalyticsEvent(
            createEvent(Analytics.Event.SIGN_IN_BUTTON_DETACHED)
                .add(ViewPayload.from(this))
                .add(payload)
        )

        // Detaches the observer registered with observeForever in init and on attach. Without
        // this, the authorization state would keep a reference to the renderer and this view.
        renderer?.let {
            controller?.authorizationState?.removeObserver(it)
        }
    }

    /**
     * Measure the [KlarnaSignInButton] bounded by the size of its rendered contents.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a renderer, the measured content width and height go to onMeasureWithBoundedSize
        // together with the layout's maxWidth and maxHeight. The returned specs replace the
        // incoming ones. Without a renderer, the parent's specs are passed through unchanged.
        if (renderer != null) {
            val (maxContentSlotWidth, maxContentHeight) = renderer!!.run {
                measureWidth() to measureHeight()
            }
            val (correctWidthMeasureSpec, correctHeightMeasureSpec) = onMeasureWithBoundedSize(
                widthMeasureSpec,
                heightMeasureSpec,
                maxContentSlotWidth,
                maxWidth,
                maxContentHeight,
                maxHeight
            )
            super.onMeasure(correctWidthMeasureSpec, correctHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
    // endregion

    // region state management
    /**
     * On restoring the view, re-set the saved values and super state.
     */
    public override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle is unpacked. Any other Parcelable goes straight to the superclass. Field
        // values are restored before the nested super state.
        if (state is Bundle) {
            try {
                restoreState(state)
                // The super state is forwarded only when present under KEY_SUPER_STATE.
                val superState = state.getParcelable<Parcelable>(KEY_SUPER_STATE)
                superState?.let {
                    super.onRestoreInstanceState(it)
                }
            } catch (e: Throwable) {
                // Any Throwable from restoreState or from the super call is logged and swallowed.
                // Values restored before the failure remain, later ones are skipped, and the view
                // keeps working.
                loge(
                    ErrorMessageFormatter.format(
                        e,
                        StringBuilder("Failed to restore saved instance state values in Sign In With Klarna Button. Error: ")
                    )
                )
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Return a bundle containing pairs of values that will be use for restoring or recreating the view.
     */
    public override fun onSaveInstanceState(): Parcelable {
        // The superclass state is nested under KEY_SUPER_STATE so onRestoreInstanceState can hand
        // it back. Null strings are stored as null, and restoreState ignores them, keeping the
        // current value.
        val state = Bundle()
        state.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
        state.putString(KEY_CLIENT_ID, clientId)
        state.putString(KEY_SCOPE, scope)
        state.putString(KEY_MARKET, market)
        state.putString(KEY_LOCALE, locale)
        // Width and height may be MATCH_PARENT (-1) or WRAP_CONTENT (-2) as well as pixel sizes,
        // and they are restored exactly as stored.
        state.putInt(KEY_WIDTH, layoutParams.width)
        state.putInt(KEY_HEIGHT, layoutParams.height)
        state.putInt(KEY_VISIBILITY, visibility)
        state.putBoolean(KEY_ENABLED, isEnabled)
        // The visual properties are read through their getters, so a button without a renderer
        // saves the fallback values.
        state.putSerializable(KEY_BUTTON_THEME, buttonTheme)
        state.putSerializable(KEY_BUTTON_SHAPE, buttonShape)
        state.putSerializable(KEY_BUTTON_LABEL, buttonLabel)
        state.putSerializable(KEY_BUTTON_LOGO_ALIGNMENT, buttonLogoAlignment)
        state.putSerializable(KEY_REGION, region)
        state.putSerializable(KEY_ENVIRONMENT, environment)
        state.putSerializable(KEY_THEME, theme)
        state.putSerializable(KEY_RESOURCE_ENDPOINT, resourceEndpoint)
        state.putString(KEY_RETURN_URL, returnURL)
        return state
    }
    // endregion

    // region helper methods
    /**
     * Get the attributes set as default or declared with parameters.
     */
    private fun getStyledAttributes(attrs: AttributeSet?): TypedArray {
        // The returned TypedArray must be recycled by the caller once read, as getStringAttribute
        // and applyAttributes both do.
        return context.obtainStyledAttributes(attrs, R.styleable.KlarnaSignInButton)
    }

    /**
     * Extract value from a String XML parameter.
     */
    private fun getStringAttribute(attrs: AttributeSet?, index: Int): String? {
        // Each call obtains and recycles its own TypedArray, so reading clientId, scope, market
        // and locale obtains the styled attributes four times.
        val attributes = getStyledAttributes(attrs)
        val value = attributes.getOptionalStringValue(index)
        attributes.recycle()
        return value
    }

    /**
     * Apply available attributes to the [KlarnaSignInButton].
     */
    private fun applyAttributes(
        attrs: AttributeSet?,
        environment: KlarnaEnvironment? = null,
        region: KlarnaRegion? = null,
        theme: KlarnaTheme? = null,
        resourceEndpoint: KlarnaResourceEndpoint? = null,
        returnURL: String? = null,
        loggingLevel: KlarnaLoggingLevel? = null
    ) {
        // For each dependency the XML attribute wins; otherwise a non-null constructor argument is
        // used; otherwise the default installed at the start of init stays. For example, with no
        // region attribute and a null region argument, the default region remains.
        val attributes = getStyledAttributes(attrs)
        // Apply environment value
        attributes.getEnvironment(R.styleable.KlarnaSignInButton_klarnaEnvironment)?.let {
            this.environment = it
        } ?: run {
            // Use fallback if XML parameter is not available
            environment?.let { this.environment = it }
        }
        // Apply region value
        attributes.getRegion(R.styleable.KlarnaSignInButton_klarnaRegion)?.let {
            this.region = it
        } ?: run {
            // Use fallback if XML parameter is not available
            region?.let { this.region = it }
        }
        // Apply theme value
        attributes.getTheme(R.styleable.KlarnaSignInButton_klarnaTheme)?.let {
            this.theme = it
        } ?: run {
            // Use fallback if XML parameter is not available
            theme?.let { this.theme = it }
        }
        // Apply resource endpoint value
        attributes.getResourceEndpoint(R.styleable.KlarnaSignInButton_klarnaResourceEndpoint)?.let {
            this.resourceEndpoint = it
        } ?: run {
            // Use fallback if XML parameter is not available
            resourceEndpoint?.let { this.resourceEndpoint = it }
        }
        // Apply return URL value
        attributes.getStringValue(R.styleable.KlarnaSignInButton_klarnaReturnUrl)?.let {
            // Goes through the validating setter. Because this runs after the controller is
            // created, an invalid URL is rejected and not stored.
            this.returnURL = it
        } ?: run {
            // Use fallback if XML parameter is not available
            returnURL?.let { this.returnURL = it }
        }
        // Apply logging level value
        attributes.getLoggingLevel(R.styleable.KlarnaSignInButton_klarnaLoggingLevel)?.let {
            // The property itself is non-null, so only a non-null attribute or argument can change
            // it.
            this.loggingLevel = it
        } ?: run {
            // Use fallback if XML parameter is not available
            loggingLevel?.let { this.loggingLevel = it }
        }
        // The button visuals have no constructor fallback. They reach the renderer through the
        // setters because applyAttributes runs only after the renderer exists.
        attributes.getButtonTheme(R.styleable.KlarnaSignInButton_klarnaButtonTheme)?.let { buttonTheme = it }
        attributes.getButtonShape(R.styleable.KlarnaSignInButton_klarnaButtonShape)?.let { buttonShape = it }
        attributes.getButtonLabel(R.styleable.KlarnaSignInButton_klarnaButtonLabel)?.let { buttonLabel = it }
        // Recycle typed array
        attributes.recycle()
    }

    /**
     * Restore the view's values from the saved state.
     */
    private fun restoreState(state: Bundle) {
        // Only non-null saved strings overwrite the current values. Each goes through its setter,
        // so a changed clientId, scope or market is validated again and a changed locale refreshes
        // the label texts.
        state.getString(KEY_CLIENT_ID)?.let { clientId = it }
        state.getString(KEY_SCOPE)?.let { scope = it }
        state.getString(KEY_MARKET)?.let { market = it }
        state.getString(KEY_LOCALE)?.let { locale = it }
        // Applied unconditionally: a missing key reads as 0 or false. Restoring from a bundle
        // without these keys would give width 0, height 0, visibility 0 (VISIBLE) and a disabled
        // button.
        layoutParams.width = state.getInt(KEY_WIDTH)
        layoutParams.height = state.getInt(KEY_HEIGHT)
        visibility = state.getInt(KEY_VISIBILITY)
        isEnabled = state.getBoolean(KEY_ENABLED)
        // Goes through the validating setter, so a saved URL is kept only if the controller
        // accepts it again.
        state.getString(KEY_RETURN_URL)?.let { returnURL = it }

        (state.getSerializable(KEY_BUTTON_SHAPE) as? KlarnaButtonShape)?.let {
            // Each as? cast drops a value of another type instead of throwing, and the setter
            // re-renders only on a change.
            buttonShape = it
        }
        (state.getSerializable(KEY_BUTTON_LABEL) as? KlarnaButtonLabel)?.let {
            buttonLabel = it
        }
        (state.getSerializable(KEY_BUTTON_THEME) as? KlarnaButtonTheme)?.let {
            buttonTheme = it
        }
        (state.getSerializable(KEY_BUTTON_LOGO_ALIGNMENT) as? KlarnaSignInButtonLogoAlignment)?.let {
            buttonLogoAlignment = it
        }

        (state.getSerializable(KEY_REGION) as? KlarnaRegion)?.let {
            // The dependencies are restored through their setters, so each change reaches the
            // integration controller along with the analytics delegate.
            region = it
        }
        (state.getSerializable(KEY_ENVIRONMENT) as? KlarnaEnvironment)?.let {
            environment = it
        }
        (state.getSerializable(KEY_THEME) as? KlarnaTheme)?.let {
            theme = it
        }
        (state.getSerializable(KEY_RESOURCE_ENDPOINT) as? KlarnaResourceEndpoint)?.let {
            resourceEndpoint = it
        }
    }
    // endregion

    // region assets controller
    private fun reportSdkNotAvailable(
        sdkDisabled: Boolean,
        action: String? = null,
        error: String? = null
    ) {
        // The error always has the name SdkNotAvailable, is marked fatal and carries the current
        // session id. The sdkDisabled flag is true when the assets controller reported the SDK
        // disabled and false when controller creation threw; in the latter case the exception
        // message arrives in error.
        val signInError = KlarnaSignInError(
            name = "SdkNotAvailable",
            message = "Klarna SDK is not available at this moment. Please try again later.",
            isFatal = true,
            sessionId = dependencyContainer.provideIntegrationController().sessionId
        )
        dependencyContainer.provideIntegrationController().sendSdkNotAvailableError(
            signInError,
            sdkDisabled,
            action,
            error,
            dependencyContainer.provideAnalyticsLoggerDelegate()
        )
    }
    // endregion

    // region analytics
    private fun logAnalyticsEvent(eventBuilder: AnalyticsEvent.Builder) {
        // The logger delegate is fetched from the container on every call rather than cached in a
        // field.
        val analyticsController = dependencyContainer.provideAnalyticsLoggerDelegate()
        analyticsController.logEvent(eventBuilder)
    }
    // endregion
}
