/*
 * Serializable pair of optional staging and production strings, both reassignable after
 * construction.
 */
package com.selviren.mobile.sdk.core.webview

import kotlinx.serialization.Serializable

@Serializable
internal class DeviceInfo(var staging: String? = null, var production: String? = null)
