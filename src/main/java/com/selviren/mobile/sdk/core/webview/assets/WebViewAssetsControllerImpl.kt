package com.selviren.mobile.sdk.core.webview.assets

import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.controller.CoreAssetsControllerImpl
import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
import com.selviren.mobile.sdk.core.io.assets.manager.initscript.InitScriptManager
import com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.MessageBridgeManager

/**
 * Managers passed in are used as given; a null one is created from the dependency container, so
 * callers can supply their own.
 */
internal open class WebViewAssetsControllerImpl(
    dependencyContainer: DependencyContainer,
    configManager: ConfigManager? = null,
    initScriptManager: InitScriptManager? = null,
    messageBridgeManager: MessageBridgeManager? = null
) : CoreAssetsControllerImpl(dependencyContainer, configManager), WebViewAssetsController {

    /**
     * The [InitScriptManager] instance handling the asset's life cycle
     * @see InitScriptManager
     */
    override val initScriptManager: InitScriptManager =
        initScriptManager ?: InitScriptManager.createInstance(dependencyContainer)

    /**
     * The [MessageBridgeManager] instance handling the asset's life cycle
     * @see MessageBridgeManager
     */
    override val messageBridgeManager: MessageBridgeManager =
        messageBridgeManager ?: MessageBridgeManager.createInstance(dependencyContainer)

    /**
     * Fetch the remote asset manually and stores it
     * @param url the asset's remote url
     * @param onComplete the callback for completion
     */
    override fun fetchInitScriptManually(url: String, onComplete: () -> Unit) {
        // Storing the asset and invoking onComplete are left to the manager.
        initScriptManager.fetchManually(url, onComplete)
    }

    /**
     * Fetch the remote asset manually and stores it
     * @param url the asset's remote url
     * @param onComplete the callback for completion
     */
    override fun fetchMessageBridgeManually(url: String, onComplete: () -> Unit) {
        messageBridgeManager.fetchManually(url, onComplete)
    }

    /**
     * Loads the asset
     * @param ignoreCache if true the cached asset is ignored
     */
    override fun loadInitScriptAsset(ignoreCache: Boolean): String? = initScriptManager.loadAsset(ignoreCache)

    /**
     * Loads the asset
     * @param ignoreCache if true the cached asset is ignored
     */
    override fun loadMessageBridgeAsset(ignoreCache: Boolean): String? = messageBridgeManager.loadAsset(ignoreCache)

    override fun onConfigUpdate() {
        // The qualified call selects the base class implementation, so the base config handling
        // runs before either asset is fetched again.
        super<CoreAssetsControllerImpl>.onConfigUpdate()
        // Each config update refreshes both WebView assets, not only the config.
        initScriptManager.fetch()
        messageBridgeManager.fetch()
    }
}
