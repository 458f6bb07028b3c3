/*
 * Creates and holds the shared collaborators for one integration and hands them out through open
 * provide methods, which subclasses override to narrow a type or swap in another implementation.
 * Managers that need only defaults are built eagerly with the container. Those that take the
 * container itself or the session id are built lazily, once, on first request.
 */
package com.selviren.mobile.sdk.core.di

import com.selviren.mobile.sdk.core.DebugManager
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.AnalyticsManager
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationController
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.io.assets.controller.CoreAssetsController
import com.selviren.mobile.sdk.core.io.assets.controller.CoreAssetsControllerImpl
import com.selviren.mobile.sdk.core.natives.browser.CustomTabsController
import com.selviren.mobile.sdk.core.natives.browser.CustomTabsControllerImpl
import com.selviren.mobile.sdk.core.natives.network.NetworkManager
import com.selviren.mobile.sdk.core.natives.view.ViewManager

/**
 * Hands each part of one SDK integration its collaborators; an integration's own container
 * extends it.
 */
internal open class DependencyContainer(
    integration: Integration? = null,
    integrationIdentifiers: IntegrationIdentifiers = IntegrationIdentifiers.generateIdenticalIdentifiers()
) {
    private val integrationController = IntegrationController(integration, integrationIdentifiers)
    private val analyticsManager = AnalyticsManager()
    private val viewManager = ViewManager()
    private val debugManager = DebugManager()
    /**
     * Lazy, so these controllers receive this container only after its construction has finished,
     * a subclass's included; by lazy's default locking each is created at most once.
     */
    private val customTabsController: CustomTabsController by lazy { CustomTabsControllerImpl(this) }
    /**
     * Reads the session id from the integration controller above, which is always built before
     * this first runs.
     */
    private val networkManager by lazy { NetworkManager(integration, integrationController.sessionId) }
    private val assetsController: CoreAssetsController by lazy { CoreAssetsControllerImpl(this) }

    open fun provideIntegrationController(): IntegrationController = integrationController

    open fun provideAnalyticsManager(): AnalyticsManager = analyticsManager

    /**
     * The same AnalyticsManager instance as provideAnalyticsManager, handed out as its logger
     * interface.
     */
    open fun provideAnalyticsLoggerDelegate(): AnalyticsLoggerDelegate? = analyticsManager

    open fun provideViewManager(): ViewManager? = viewManager

    open fun provideDebugManager(): DebugManager? = debugManager

    open fun provideCustomTabsController(): CustomTabsController? = customTabsController

    open fun provideNetworkManager(): NetworkManager = networkManager

    /**
     * The remote configuration and assets; an integration's container gives its own kind.
     */
    open fun provideAssetsController(): CoreAssetsController = assetsController
}
