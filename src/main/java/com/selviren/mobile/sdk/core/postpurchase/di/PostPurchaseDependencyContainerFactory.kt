/*
 * Creates a post-purchase dependency container from an integration and its identifiers; each call
 * builds a new one.
 */
package com.selviren.mobile.sdk.core.postpurchase.di

import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers

internal object PostPurchaseDependencyContainerFactory {
    fun create(integration: Integration, integrationIdentifiers: IntegrationIdentifiers): PostPurchaseDependencyContainer =
        PostPurchaseDependencyContainer(integration, integrationIdentifiers)
}
