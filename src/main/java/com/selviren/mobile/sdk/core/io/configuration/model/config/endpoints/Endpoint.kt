/*
 * Builds URL strings from configured parts.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints

import kotlinx.serialization.Serializable

/**
 * A configured URL in parts.
 */
@Serializable
internal data class Endpoint(
    val scheme: String = "https",
    val host: String,
    val port: Int? = null,
    val path: String = ""
)

/**
 * Exactly one slash separates host and path whether or not the path starts with one; the port
 * appears only when it is set.
 */
internal fun Endpoint.toUrlString(): String =
    "$scheme://$host${port?.let { ":$it" } ?: ""}/${path.removePrefix("/")}"
