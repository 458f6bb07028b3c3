/*
 * Serializable bridge settings; omitted JSON fields decode to a null version and a default
 * Endpoints().
 */
package com.selviren.mobile.sdk.core.webview

import kotlinx.serialization.Serializable

@Serializable
internal class BridgeData(
    val bridgeVersion: String? = null,
    val endpoints: Endpoints = Endpoints(),
)
