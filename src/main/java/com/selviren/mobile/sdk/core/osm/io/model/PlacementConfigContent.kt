/*
 * Serializable wrapper for a placement's nodes; an absent nodes field decodes as null.
 */
package com.selviren.mobile.sdk.core.osm.io.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PlacementConfigContent(
    val nodes: List<PlacementConfigNode>? = null
)
