package com.selviren.mobile.sdk.core.osm

/**
 * What the app gives a placement fetch: its client id, the placement's key, the locale and the
 * purchase amount in minor units.
 */
internal data class OSMClientParams(
    var clientId: String?,
    var placementKey: String?,
    var locale: String,
    var purchaseAmount: Long?
)
