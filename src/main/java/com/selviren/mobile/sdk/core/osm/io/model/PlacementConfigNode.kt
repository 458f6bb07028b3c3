/*
 * Serializable placement config node; every field is optional and defaults to null when absent
 * from the input.
 */
package com.selviren.mobile.sdk.core.osm.io.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The alternativeText property uses the serialized name alt.
 */
@Serializable
internal data class PlacementConfigNode(
    val type: String? = null,
    val name: String? = null,
    val value: String? = null,
    val label: String? = null,
    val url: String? = null,
    @SerialName("alt")
    val alternativeText: String? = null
)
