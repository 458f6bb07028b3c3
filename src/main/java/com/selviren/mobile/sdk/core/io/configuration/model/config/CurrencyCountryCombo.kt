/*
 * Serializable holder pairing an optional currency string with an optional list of country
 * strings.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import kotlinx.serialization.Serializable

@Serializable
internal class CurrencyCountryCombo(
    val currency: String? = null,
    val countries: List<String>? = null
)
