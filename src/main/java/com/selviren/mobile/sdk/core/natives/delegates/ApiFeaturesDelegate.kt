/*
 * Tells a page which of the actions it names have native handlers, by asking the controller about
 * each name and replying with a name-to-"true"/"false" map.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate

/**
 * Answers a page's `apiFeatures {actions: "a,b,..."}` with, for each action, whether this SDK
 * instance has a native handler for it.
 */
internal class ApiFeaturesDelegate(dependencyContainer: DependencyContainer?) : NativeFunctionsDelegate {
    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "apiFeatures"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // "log, ,handshake" becomes ["log", "handshake"]. A missing parameter gives an empty list
        // and so an empty reply map.
        val actions = message.params["actions"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        nativeFunctionsController.respond(message, actions.associateWith { nativeFunctionsController.canHandle(it).toString() })
    }
}
