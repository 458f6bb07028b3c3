/*
 * Sets up a container for a hybrid integration; the caller supplies both the integration and its
 * ids.
 */
package com.selviren.mobile.sdk.core.hybrid.di

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers

/**
 * The collaborators of one hybrid SDK, attached to the app's own web views.
 */
internal class HybridDependencyContainer(
    integration: Integration,
    integrationIdentifiers: IntegrationIdentifiers
) : DependencyContainer(integration, integrationIdentifiers) {
    /**
     * The same manager the base returns, typed non-null so callers need no null check.
     */
    override fun provideAnalyticsLoggerDelegate(): AnalyticsLoggerDelegate = provideAnalyticsManager()
}
