package com.selviren.mobile.sdk.core.standalonewebview.di

import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers

/**
 * The collaborators of one standalone web view.
 */
internal class StandaloneWebViewDependencyContainer(
    integrationIdentifiers: IntegrationIdentifiers = IntegrationIdentifiers.generateIdenticalIdentifiers()
) : DependencyContainer(Integration.StandaloneWebView, integrationIdentifiers)
