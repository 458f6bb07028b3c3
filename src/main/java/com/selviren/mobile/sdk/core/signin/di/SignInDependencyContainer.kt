/*
 * Gives a sign-in integration its own view manager and analytics logging, on top of the shared
 * container. It also marks the integration's controller as serving only the sign-in product.
 */
package com.selviren.mobile.sdk.core.signin.di

import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.natives.view.ViewManager

/**
 * The collaborators of one sign-in button or headless sign-in.
 */
internal class SignInDependencyContainer(
    integration: Integration,
    integrationIdentifiers: IntegrationIdentifiers
) : DependencyContainer(integration, integrationIdentifiers) {
    /**
     * Created once per container, so every provideViewManager call returns the same manager.
     */
    private val viewManager = ViewManager()

    init {
        // Runs after the superclass constructor, so the integration controller already exists when
        // its products are set.
        provideIntegrationController().products = KlarnaProduct.KLARNA_SIGN_IN.toSet()
    }

    override fun provideViewManager(): ViewManager = viewManager

    /**
     * The analytics manager itself serves as the logger delegate.
     */
    override fun provideAnalyticsLoggerDelegate(): AnalyticsLoggerDelegate = provideAnalyticsManager()
}
