package com.selviren.mobile.sdk.core.osm.placement

/**
 * Object defining the content for an action button.
 * @property label the label of action button.
 * @property url the url of action button.
 */
internal data class PlacementContentAction(

    val label: String? = null,

    val url: String? = null
)
