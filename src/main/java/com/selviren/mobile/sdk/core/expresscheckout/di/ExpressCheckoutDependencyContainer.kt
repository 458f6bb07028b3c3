/*
 * Builds the dependency container for an express checkout button. It replaces the base assets
 * controller with a payments one and narrows the view manager and the analytics logger to non-null
 * types.
 */
package com.selviren.mobile.sdk.core.expresscheckout.di

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.natives.view.ViewManager
import com.selviren.mobile.sdk.core.payments.assets.PaymentsAssetsController
import com.selviren.mobile.sdk.core.payments.assets.PaymentsAssetsControllerImpl

/**
 * The collaborators of one express checkout button; its assets include the payments wrapper page.
 */
internal class ExpressCheckoutDependencyContainer(
    integration: Integration,
    integrationIdentifiers: IntegrationIdentifiers
) : DependencyContainer(integration, integrationIdentifiers) {
    /**
     * Lazy, so it receives this container only after construction. The base class's own assets
     * controller is never created here, because the override below does not call super.
     */
    private val assetsController: PaymentsAssetsController by lazy { PaymentsAssetsControllerImpl(this) }

    override fun provideAssetsController(): PaymentsAssetsController = assetsController

    /**
     * The base always returns its non-null viewManager field, so this assertion holds; callers
     * such as the factory get a non-null type.
     */
    override fun provideViewManager(): ViewManager = super.provideViewManager()!!

    /**
     * The same manager the base returns, typed non-null.
     */
    override fun provideAnalyticsLoggerDelegate(): AnalyticsLoggerDelegate = provideAnalyticsManager()
}
