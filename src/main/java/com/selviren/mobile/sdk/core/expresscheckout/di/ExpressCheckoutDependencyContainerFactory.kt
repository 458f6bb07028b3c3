/*
 * Creates an express checkout container and registers the given view on its view manager before
 * returning it, so no caller ever sees the container without its view.
 */
package com.selviren.mobile.sdk.core.expresscheckout.di

import android.view.View
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers

internal object ExpressCheckoutDependencyContainerFactory {
    /**
     * The container registers [view] as the integration view, where the controller finds the
     * button it answers the app with.
     */
    fun create(integration: Integration, integrationIdentifiers: IntegrationIdentifiers, view: View): ExpressCheckoutDependencyContainer =
        ExpressCheckoutDependencyContainer(integration, integrationIdentifiers).also { it.provideViewManager().setIntegrationView(view) }
}
