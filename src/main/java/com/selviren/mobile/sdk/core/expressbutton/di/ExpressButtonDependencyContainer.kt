/*
 * Sets up a dependency container bound to the ExpressButton integration, with fresh identical ids
 * by default.
 */
package com.selviren.mobile.sdk.core.expressbutton.di

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers

/**
 * The collaborators of one express button.
 */
internal class ExpressButtonDependencyContainer(
    integrationIdentifiers: IntegrationIdentifiers = IntegrationIdentifiers.generateIdenticalIdentifiers()
) : DependencyContainer(Integration.ExpressButton, integrationIdentifiers) {
    /**
     * The base already returns this same manager; this override only gives callers a non-null
     * type, so they need no null check.
     */
    override fun provideAnalyticsLoggerDelegate(): AnalyticsLoggerDelegate = provideAnalyticsManager()
}
