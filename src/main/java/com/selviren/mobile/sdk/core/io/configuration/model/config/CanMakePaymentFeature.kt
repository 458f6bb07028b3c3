/*
 * Reads the "supportedCurrencyCountryCombos" key into a list of CurrencyCountryCombo entries,
 * which stays null when the key is absent.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This is not a data class, so equals compares references.
 */
@Serializable
internal class CanMakePaymentFeature(
    @SerialName("supportedCurrencyCountryCombos")
    val supportedCurrencyCountryCombos: List<CurrencyCountryCombo>? = null
)
