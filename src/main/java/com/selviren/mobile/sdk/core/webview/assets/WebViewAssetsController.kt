/*
 * Defines a controller that adds two web view script assets, an init script and a message bridge,
 * to the core assets controller, exposing their managers, loading each as text with an optional
 * cache bypass, and fetching each on demand from a URL.
 */
package com.selviren.mobile.sdk.core.webview.assets

import com.selviren.mobile.sdk.core.io.assets.controller.CoreAssetsController
import com.selviren.mobile.sdk.core.io.assets.manager.initscript.InitScriptManager
import com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.MessageBridgeManager

internal interface WebViewAssetsController : CoreAssetsController {

    val initScriptManager: InitScriptManager

    val messageBridgeManager: MessageBridgeManager

    override fun onConfigUpdate()

    fun loadInitScriptAsset(ignoreCache: Boolean): String?

    fun loadMessageBridgeAsset(ignoreCache: Boolean): String?

    fun fetchInitScriptManually(url: String, onComplete: () -> Unit)

    fun fetchMessageBridgeManually(url: String, onComplete: () -> Unit)
}
