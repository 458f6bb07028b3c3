/*
 * A LinearLayout whose work is done by three helpers that share one dependency container. The
 * controller holds the client ID and locale and loads the page, the renderer draws the button, and
 * the integration controller keeps the event handler, environment and return URL. A click checks
 * the client ID first, and a bad one goes to the event handler instead of opening anything.
 */
package com.selviren.mobile.sdk.api.expressbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.expressbutton.ExpressButtonController
import com.selviren.mobile.sdk.core.expressbutton.ExpressButtonRenderer
import com.selviren.mobile.sdk.core.expressbutton.di.ExpressButtonDependencyContainer

/**
 * A button with one label that opens the express button's fullscreen page for [clientId]; errors
 * go to [eventHandler].
 */
class KlarnaExpressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    clientId: String? = null,
    locale: String? = null,
    val buttonTheme: KlarnaButtonTheme = KlarnaButtonTheme.KLARNA,
    val buttonShape: KlarnaButtonShape = KlarnaButtonShape.ROUNDED_RECT,
    val buttonLabel: KlarnaButtonLabel = KlarnaButtonLabel.KLARNA_PRODUCT,
    environment: KlarnaEnvironment? = null
) : LinearLayout(context, attrs, defStyleAttr), KlarnaComponent {
    /**
     * Created first because the controller and the renderer below receive it.
     */
    private val dependencyContainer = ExpressButtonDependencyContainer()
    private val controller = ExpressButtonController(this, dependencyContainer, clientId, locale)
    private val renderer = ExpressButtonRenderer(this, buttonTheme, buttonShape, buttonLabel, dependencyContainer)
    /**
     * Fetched from the container on each access rather than stored.
     */
    private val integrationController get() = dependencyContainer.provideIntegrationController()

    var clientId: String?
        get() = controller.clientId
        set(value) { controller.clientId = value }

    var locale: String?
        get() = controller.locale
        set(value) { controller.locale = value }

    /**
     * The setter passes the button itself as the component.
     */
    var eventHandler: KlarnaEventHandler?
        get() = integrationController.eventHandler
        set(value) = integrationController.setEventHandler(this, value, dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Kept only when it is a URL the app can be brought back through.
     */
    var returnURL: String?
        get() = integrationController.returnURL
        set(value) {
            // validateReturnUrl returns null for a valid URL. An invalid one is dropped and the
            // previous URL stays, while null passes straight through.
            if (value == null || controller.validateReturnUrl(value) == null) {
                integrationController.setReturnURL(value, dependencyContainer.provideAnalyticsLoggerDelegate())
            }
        }

    /**
     * Runs after the property initializers above, so the controller and renderer exist. The
     * constructor's environment is applied before the first render.
     */
    init {
        integrationController.setEnvironment(environment, dependencyContainer.provideAnalyticsLoggerDelegate())
        renderer.render()
        setOnClickListener { openFullscreen() }
    }

    private fun openFullscreen() {
        // A non-null result from validateClientId is sent to the event handler and nothing loads.
        // Otherwise the page is loaded before the fullscreen view is shown.
        controller.validateClientId()?.let {
            return integrationController.sendErrorToEventHandler(it, dependencyContainer.provideAnalyticsLoggerDelegate())
        }
        controller.loadUrl()
        controller.showFullscreen()
    }
}
