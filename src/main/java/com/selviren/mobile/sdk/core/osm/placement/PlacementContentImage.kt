package com.selviren.mobile.sdk.core.osm.placement

/**
 * Object defining the content for an image.
 * @property alternativeText the alternative text of an image.
 * @property url the url of an image.
 */
internal data class PlacementContentImage(

    val alternativeText: String? = null,

    val url: String? = null
)
