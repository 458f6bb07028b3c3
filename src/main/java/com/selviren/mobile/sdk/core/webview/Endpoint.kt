/*
 * Serializable read-only pair of staging and production strings; absent keys decode as null.
 */
package com.selviren.mobile.sdk.core.webview

import kotlinx.serialization.Serializable

@Serializable
internal class Endpoint(
    val staging: String? = null,
    val production: String? = null,
)
