/*
 * Dependency container for post-purchase, which overrides the assets controller and the view
 * manager of the base container.
 */
package com.selviren.mobile.sdk.core.postpurchase.di

import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.natives.view.ViewManager
import com.selviren.mobile.sdk.core.postpurchase.assets.PostPurchaseAssetsController
import com.selviren.mobile.sdk.core.postpurchase.assets.PostPurchaseAssetsControllerImpl

/**
 * The collaborators of one post-purchase SDK; its assets include the post-purchase wrapper page.
 */
internal class PostPurchaseDependencyContainer(
    integration: Integration,
    integrationIdentifiers: IntegrationIdentifiers
) : DependencyContainer(integration, integrationIdentifiers) {
    /**
     * Built on its first request and then reused; it receives this container.
     */
    private val assetsController: PostPurchaseAssetsController by lazy { PostPurchaseAssetsControllerImpl(this) }

    override fun provideAssetsController(): PostPurchaseAssetsController = assetsController

    /**
     * Narrows the base's nullable result, and throws NullPointerException if the base container
     * gives none.
     */
    override fun provideViewManager(): ViewManager = super.provideViewManager()!!
}
