/*
 * Serializable bridge message whose fields are all nullable and default to null, so any key
 * missing from the input decodes as null.
 */
package com.selviren.mobile.sdk.core.webview

import com.selviren.mobile.sdk.core.communication.WebViewMessage
import kotlinx.serialization.Serializable

@Serializable
internal class WebViewBridgeMessage(
    val action: String? = null,
    val message: WebViewMessage? = null,
    val receiverName: String? = null,
    val targetProducts: String? = null,
    val bridgeData: BridgeData? = null
)
