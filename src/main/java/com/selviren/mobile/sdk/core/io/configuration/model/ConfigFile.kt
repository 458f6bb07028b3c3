/*
 * Models the remote configuration JSON with every field optional, so a missing section decodes to
 * null. It also picks localized texts from its text maps.
 */
package com.selviren.mobile.sdk.core.io.configuration.model

import com.selviren.mobile.sdk.core.io.configuration.model.config.ConfigOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.FeatureToggles
import com.selviren.mobile.sdk.core.io.configuration.model.config.NamedUrls
import kotlinx.serialization.Serializable

/**
 * The SDK's remote configuration: URLs of its APIs and assets, feature toggles, overrides and
 * localized texts.
 */
@Serializable
internal data class ConfigFile(
    val configuration: Configuration? = null,
    val overrides: ArrayList<ConfigOverride?>? = null,
    val texts: Map<String, Map<String, String>>? = null
) {
    /**
     * A text's values by language tag, e.g. "en-US" or "en".
     */
    fun readTextObject(key: String): Map<String, String>? = texts?.get(key)
}

@Serializable
internal data class Configuration(
    val apis: List<NamedUrls>? = null,
    val assets: List<NamedUrls>? = null,
    val featureToggles: FeatureToggles? = null
)

/**
 * The value for [locale] ("en-US"), else for its language, else the "default" value.
 */
internal fun Map<String, String>.readLocalizationValue(locale: String?): String? {
    val parsed = com.selviren.mobile.sdk.core.io.common.Locale.from(locale)
    /**
     * The full tag is tried before the bare language, and "default" is used when neither key
     * exists or Locale.from gives null. With keys "en" and "default", "en-GB" gives the "en"
     * value.
     */
    return parsed?.let { this[it.toLanguageTag()] ?: this[it.language] } ?: this["default"]
}
