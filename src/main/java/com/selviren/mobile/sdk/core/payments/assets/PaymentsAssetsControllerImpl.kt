/*
 * Extends the shared web view assets controller so that payments also keep the wrapper page
 * current. Each config update first runs the base handling and then refetches the wrapper. Manual
 * fetches go straight to the same wrapper manager.
 */
package com.selviren.mobile.sdk.core.payments.assets

import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
import com.selviren.mobile.sdk.core.io.assets.manager.initscript.InitScriptManager
import com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.MessageBridgeManager
import com.selviren.mobile.sdk.core.payments.assets.wrapper.PaymentsWrapperManager
import com.selviren.mobile.sdk.core.webview.assets.WebViewAssetsControllerImpl

internal open class PaymentsAssetsControllerImpl(
    dependencyContainer: DependencyContainer,
    configManager: ConfigManager? = null,
    initScriptManager: InitScriptManager? = null,
    messageBridgeManager: MessageBridgeManager? = null,
    paymentsWrapperManager: PaymentsWrapperManager? = null
) : WebViewAssetsControllerImpl(dependencyContainer, configManager, initScriptManager, messageBridgeManager),
    PaymentsAssetsController {

    /**
     * An injected manager is used as given; otherwise getOrCreate builds a new one, which loads
     * any persisted wrapper while it is being constructed.
     */
    override val wrapperManager: PaymentsWrapperManager =
        paymentsWrapperManager ?: PaymentsWrapperManager.getOrCreate(dependencyContainer)

    override fun onConfigUpdate() {
        super.onConfigUpdate()

        wrapperManager.fetch()
    }

    override fun fetchWrapperManually(url: String, onComplete: () -> Unit) {
        wrapperManager.fetchManually(url, onComplete)
    }
}
