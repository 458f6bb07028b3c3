/*
 * Hands out sign-in dependency containers.
 */
package com.selviren.mobile.sdk.core.signin.di

import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers

/**
 * Builds the collaborators of a sign-in integration.
 */
internal object SignInDependencyContainerFactory {
    /**
     * Each call builds a new container that shares nothing with earlier ones.
     */
    fun create(integration: Integration, integrationIdentifiers: IntegrationIdentifiers): SignInDependencyContainer =
        SignInDependencyContainer(integration, integrationIdentifiers)
}
