/*
 * Extends the generic web-view assets controller with a post-purchase wrapper asset. It takes the
 * same optional managers as its parent and adds a wrapper manager, and on every config update it
 * runs the parent's update and then asks the wrapper manager to fetch.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets

import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
import com.selviren.mobile.sdk.core.io.assets.manager.initscript.InitScriptManager
import com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.MessageBridgeManager
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.PostPurchaseWrapperManager
import com.selviren.mobile.sdk.core.webview.assets.WebViewAssetsControllerImpl

internal class PostPurchaseAssetsControllerImpl(
    dependencyContainer: DependencyContainer,
    configManager: ConfigManager? = null,
    initScriptManager: InitScriptManager? = null,
    messageBridgeManager: MessageBridgeManager? = null,
    postPurchaseWrapperManager: PostPurchaseWrapperManager? = null
) : WebViewAssetsControllerImpl(dependencyContainer, configManager, initScriptManager, messageBridgeManager), PostPurchaseAssetsController {

    /**
     * An injected manager wins; with none, a new one comes from getOrCreateInstance.
     */
    override val wrapperManager: PostPurchaseWrapperManager = postPurchaseWrapperManager
        ?: PostPurchaseWrapperManager.getOrCreateInstance(dependencyContainer)

    override fun onConfigUpdate() {
        // Parent handling runs first, so the wrapper fetch starts only after it returns.
        super.onConfigUpdate()
        wrapperManager.fetch()
    }
}
