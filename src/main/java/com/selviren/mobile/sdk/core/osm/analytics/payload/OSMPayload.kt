/*
 * Turns an on-site messaging event's fields into the analytics map under the osm identifier.
 */
package com.selviren.mobile.sdk.core.osm.analytics.payload

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Analytics payload of an on-site messaging event.
 */
internal data class OSMPayload(
    val clientId: String?,
    val placementKey: String?,
    val locale: String?,
    val purchaseAmount: Long?,
    val environment: KlarnaEnvironment?,
    val region: KlarnaRegion?,
    val theme: KlarnaTheme?,
    val metadata: String?,
    val endpoint: String?
) : AnalyticsPayload {
    override val identifier: String = "osm"

    /**
     * Every key is always present, and a null field stays a null value. The amount, environment,
     * region and theme are written with toString, so an amount of 1999 becomes "1999".
     */
    override fun payload(): Map<String, String?> = mapOf(
        "clientId" to clientId,
        "placementKey" to placementKey,
        "locale" to locale,
        "purchaseAmount" to purchaseAmount?.toString(),
        "environment" to environment?.toString(),
        "region" to region?.toString(),
        "theme" to theme?.toString(),
        "metadata" to metadata,
        "endpoint" to endpoint
    )
}
