/*
 * Maps the "whitelistedUrls" key to a list of strings through kotlinx.serialization; the list
 * stays null when the key is absent.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AuthenticationBrowserFeature(
    @SerialName("whitelistedUrls")
    val whitelistedUrls: List<String>? = null
)
