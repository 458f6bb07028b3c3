/*
 * Maps the placement config response onto PlacementContent by picking nodes by their name.
 */
package com.selviren.mobile.sdk.core.osm.io

import com.selviren.mobile.sdk.core.osm.io.model.PlacementConfigNode
import com.selviren.mobile.sdk.core.osm.io.model.PlacementConfigResponseDto
import com.selviren.mobile.sdk.core.osm.placement.PlacementContent
import com.selviren.mobile.sdk.core.osm.placement.PlacementContentAction
import com.selviren.mobile.sdk.core.osm.placement.PlacementContentImage
import com.selviren.mobile.sdk.core.osm.placement.PlacementContentText

/**
 * The placement's nodes by name; null when the response holds no nodes.
 */
internal fun PlacementConfigResponseDto.toPlacementContent(): PlacementContent? {
    // No content or no node list gives null; an empty list still gives content, with every field
    // null.
    val nodes = content?.nodes ?: return null
    // The first node with the name wins and a later duplicate is ignored; a missing name leaves
    // its field null.
    fun node(name: String): PlacementConfigNode? = nodes.firstOrNull { it.name == name }
    return PlacementContent(
        textMain = node("TEXT_MAIN")?.let { PlacementContentText(it.value) },
        textLegal = node("TEXT_LEGAL")?.let { PlacementContentText(it.value) },
        actionLearnMore = node("ACTION_LEARN_MORE")?.let { PlacementContentAction(it.label, it.url) },
        actionPrequalify = node("ACTION_PREQUALIFY")?.let { PlacementContentAction(it.label, it.url) },
        klarnaBadge = node("BADGE")?.let { PlacementContentImage(it.alternativeText, it.url) },
        klarnaLogo = node("LOGO")?.let { PlacementContentImage(it.alternativeText, it.url) }
    )
}
