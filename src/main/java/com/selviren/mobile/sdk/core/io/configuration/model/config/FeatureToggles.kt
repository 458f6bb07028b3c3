/*
 * Models the configuration's feature switches; each is optional, so an absent section decodes to
 * null.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import kotlinx.serialization.Serializable

/**
 * Switches for the SDK's features; an absent toggle leaves the feature's default.
 */
@Serializable
internal data class FeatureToggles(
    val osm: OsmFeature? = null,
    val blacklistUrls: ArrayList<String>? = null,
    val authenticationBrowserFeature: AuthenticationBrowserFeature? = null,
    val canMakePayment: CanMakePaymentFeature? = null
)

/**
 * A null flag means the configuration did not set it.
 */
@Serializable
internal data class OsmFeature(val enabled: Boolean? = null)
