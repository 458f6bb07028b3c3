package com.selviren.mobile.sdk.core.osm.io.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Object defining the configuration for the OSM component.
 * @property content represents the content config for the component.
 * @property impressionUrl represents the URL to be used for the impression event.
 */
@Serializable
internal data class PlacementConfigResponseDto(

    val content: PlacementConfigContent? = null,

    @SerialName("impression_url")
    val impressionUrl: String? = null

)
