package com.selviren.mobile.sdk.core.io.common

/**
 * A locale, defined by a language and optional region tag. By specifying the region as [WILDCARD],
 * the Locale is region-independent, meaning it will match any region.
 */
internal data class Locale(val language: String, val region: String) {
    fun toLanguageTag() =
        language + if (region == WILDCARD) "" else "$SEPARATOR$region"

    companion object {
        // Used to indicate region-independent Locale.
        const val WILDCARD = "*"
        const val SEPARATOR = "-"

        fun from(locale: String?): Locale? {
            // Null or blank input has no locale
            if (locale.isNullOrBlank()) {
                return null
            }
            // "en-US" splits into [en, US]; "en" or "en-" leaves the region as WILDCARD.
            with(locale.split("-")) {
                // Must be max 2 elements, language and optional region
                if (size > 2) {
                    return null
                }
                return Locale(
                    language = first(),
                    region = getOrNull(1)
                        ?.takeIf { it.isNotBlank() }
                        ?: WILDCARD
                )
            }
        }
    }
}
