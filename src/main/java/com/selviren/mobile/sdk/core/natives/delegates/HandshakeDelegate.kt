/*
 * Builds the handshake reply from the integration controller plus a default BridgeData serialized
 * to JSON, leaving out any value that is null.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.webview.BridgeData

/**
 * Answers a page's `handshake` with what it needs to talk to this SDK instance: the integration,
 * its session and the bridge data.
 */
internal class HandshakeDelegate(dependencyContainer: DependencyContainer?) : NativeFunctionsDelegate {
    /**
     * Held weakly; when it is gone, the reply carries only bridgeData.
     */
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "handshake"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val integrationController = dependencyContainer?.provideIntegrationController()
        // Without an integration controller, integration and sessionId are null and dropped, so
        // only bridgeData is sent.
        val params = mapOfNotNull(
            "integration" to integrationController?.integration?.name?.value,
            "sessionId" to integrationController?.sessionId,
            "bridgeData" to ParserUtil.json.encodeToString(BridgeData.serializer(), BridgeData())
        )
        nativeFunctionsController.respond(message, params)
    }

    /**
     * Drops pairs whose value is null: (a to "1", b to null) gives {a=1}.
     */
    private fun mapOfNotNull(vararg pairs: Pair<String, String?>): Map<String, String> =
        pairs.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
