/*
 * Picks a URL for a named API or asset in two steps: findUrls selects the entry by name, then
 * findUrl takes the first URL whose set fields all equal the request.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.Endpoint
import kotlinx.serialization.Serializable

/**
 * One URL of a named API or asset; an absent alternative, environment or region matches any.
 */
@Serializable
internal data class AlternativeUrl(
    val alternative: ConfigConstants.Alternative? = null,
    val environment: ConfigConstants.Environment? = null,
    val region: ConfigConstants.Region? = null,
    val endpoint: Endpoint
)

@Serializable
internal data class NamedUrls(val name: String, val urls: List<AlternativeUrl> = emptyList())

internal fun List<NamedUrls>.findUrls(named: ConfigConstants.UrlNames): NamedUrls? =
    firstOrNull { it.name == named.toString() }

/**
 * List order decides. For urls [{region EU}, {}], a request for NA skips the first entry and takes
 * the second, and a catch-all placed first would shadow every later entry. A null request value
 * matches only entries that leave that field out.
 */
internal fun List<AlternativeUrl>.findUrl(
    alternative: ConfigConstants.Alternative?,
    environment: ConfigConstants.Environment?,
    region: ConfigConstants.Region?
): AlternativeUrl? = firstOrNull {
    (it.alternative == null || it.alternative == alternative) &&
        (it.environment == null || it.environment == environment) &&
        (it.region == null || it.region == region)
}
