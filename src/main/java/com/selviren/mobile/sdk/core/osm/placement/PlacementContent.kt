package com.selviren.mobile.sdk.core.osm.placement

/**
 * Object defining the content that should be displayed in the element.
 * @property textMain represents the main text.
 * @property textLegal represents the legal text.
 * @property actionLearnMore represents the learn more action.
 * @property actionPrequalify represents the prequalify action.
 * @property klarnaBadge represents the Klarna badge image.
 * @property klarnaLogo represents the Klarna logo image.
 */
internal data class PlacementContent(

    val textMain: PlacementContentText?,

    val textLegal: PlacementContentText?,

    val actionLearnMore: PlacementContentAction?,

    val actionPrequalify: PlacementContentAction?,

    val klarnaBadge: PlacementContentImage?,

    val klarnaLogo: PlacementContentImage?
)
