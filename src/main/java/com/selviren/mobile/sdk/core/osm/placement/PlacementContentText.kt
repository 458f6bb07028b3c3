package com.selviren.mobile.sdk.core.osm.placement

/**
 * Object defining the content for a text.
 * @property value the value of text.
 */
internal data class PlacementContentText(

    val value: String? = null
)
