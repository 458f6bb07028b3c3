/*
 * Serializable holder for an analytics endpoint and device info; both fall back to defaults when
 * missing.
 */
package com.selviren.mobile.sdk.core.webview

import kotlinx.serialization.Serializable

@Serializable
internal class Endpoints(val analytics: Endpoint = Endpoint(), val deviceInfo: DeviceInfo = DeviceInfo())
